package raltavio.gui;

/**
 * File > Quit, also run when the main window is closed.
 */
public class QuitAction extends AbstractAction
{
	public static final QuitAction INSTANCE = new QuitAction();

	private QuitAction()
	{
		super("action.Quit");
	}

	@Override
	protected void actionPerformed()
	{
		quit();
	}

	/**
	 * Asks each competition about its unsaved changes; unless the user cancels, closes the window,
	 * saves the settings and user rulesets and ends the program.
	 */
	public static void quit()
	{
		MainWindow mw = RaltavioGUI.getMainWindow();
		if(mw.canQuit()) {
			mw.close();
			// Saving first sets the saved flag, so the shutdown hook that System.exit runs does
			// not offer to save again.
			RaltavioGUI.INSTANCE.save();
			System.exit(0);
		}
	}
}
