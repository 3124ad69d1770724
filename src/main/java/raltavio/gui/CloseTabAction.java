package raltavio.gui;

/**
 * File > Close tab: closes the current tab, or the competition's current inner tab.
 */
public class CloseTabAction extends AbstractAction
{
	public static final CloseTabAction INSTANCE = new CloseTabAction();

	private CloseTabAction()
	{
		super("action.CloseTab");
	}

	@Override
	protected void actionPerformed()
	{
		// The main window decides which tab this closes.
		RaltavioGUI.getMainWindow().closeCurrentTab();
	}
}
