package raltavio.gui;

import java.io.File;

/**
 * File > Load: loads a competition file chosen by the user.
 */
public class LoadCompetitionAction extends AbstractAction
{
	public static final LoadCompetitionAction INSTANCE = new LoadCompetitionAction();

	private LoadCompetitionAction()
	{
		super("action.LoadCompetition");
	}

	@Override
	protected void actionPerformed()
	{
		File file = RaltavioGUI.getFileLoad("dialog.load.title", "last_comp_dir", "div", null);
		// When the dialog returns no file, nothing is loaded and the open tabs stay as they are.
		if(file != null)
			RaltavioGUI.getMainWindow().loadCompetition(file);
	}
}
