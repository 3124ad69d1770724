package raltavio.gui;

import java.awt.event.ActionEvent;

/**
 * An action whose name is the GUI text under a key.
 */
public abstract class AbstractAction extends javax.swing.AbstractAction
{
	/**
	 * The key is made of the class name: "action." and the name without a trailing "Action",
	 * e.g. "action.ResultsInput".
	 */
	protected AbstractAction()
	{
		String name = getClass().getSimpleName();
		if(name.endsWith("Action"))
			name = name.substring(0, name.length() - 6);
		putValue(NAME, RaltavioGUI.getString("action." + name));
	}

	protected AbstractAction(String key)
	{
		// The key is looked up as given; nothing is derived from the class name.
		super(RaltavioGUI.getString(key));
	}

	public void actionPerformed(ActionEvent e)
	{
		// The event is dropped, so subclasses never see its source.
		actionPerformed();
	}

	protected abstract void actionPerformed();
}
