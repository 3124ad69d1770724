/*
 * File > Settings as one shared action; running it asks the main window to open the settings tab.
 */
package raltavio.gui;

/**
 * File > Settings: opens the settings tab.
 */
public class SettingsAction extends AbstractAction
{
	public static final SettingsAction INSTANCE = new SettingsAction();

	private SettingsAction()
	{
		super("action.Settings");
	}

	@Override
	protected void actionPerformed()
	{
		RaltavioGUI.getMainWindow().openSettings();
	}
}
