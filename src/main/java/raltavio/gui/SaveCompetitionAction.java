package raltavio.gui;

/**
 * File > Save: saves the current competition, asking for a file if it has none.
 */
public class SaveCompetitionAction extends AbstractAction
{
	public static final SaveCompetitionAction INSTANCE = new SaveCompetitionAction();

	private SaveCompetitionAction()
	{
		super("action.SaveCompetition");
	}

	@Override
	protected void actionPerformed()
	{
		CompetitionTab tab = RaltavioGUI.getMainWindow().getCurrentCompetitionTab();
		// When the selected tab is not a competition tab, nothing is saved and no message appears.
		if(tab != null)
			tab.save();
	}
}
