package raltavio.gui.userrules;

import raltavio.gui.RaltavioGUI;

import javax.swing.JPanel;

/**
 * The editor of the installed user rulesets (issue 12 fills it in).
 */
public class UserRulesetsPanel extends JPanel
{
	private final RaltavioGUI dcgui;

	public UserRulesetsPanel(RaltavioGUI dcgui)
	{
		this.dcgui = dcgui;
	}

	/**
	 * Ends the editing.
	 */
	public void close()
	{
	}
}
