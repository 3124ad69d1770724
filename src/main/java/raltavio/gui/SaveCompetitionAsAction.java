package raltavio.gui;

/**
 * File > Save As: saves the current competition to a file chosen by the user.
 */
public class SaveCompetitionAsAction extends AbstractAction
{
	public static final SaveCompetitionAsAction INSTANCE = new SaveCompetitionAsAction();

	private SaveCompetitionAsAction()
	{
		super("action.SaveCompetitionAs");
	}

	@Override
	protected void actionPerformed()
	{
		CompetitionTab tab = RaltavioGUI.getMainWindow().getCurrentCompetitionTab();
		// When the selected tab is not a competition tab, nothing happens and no file dialog
		// opens.
		if(tab != null)
			tab.saveAs();
	}
}
