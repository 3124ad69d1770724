package raltavio.gui;

/**
 * File > Close competition: closes the current competition, asking about unsaved changes.
 */
public class CloseCompetitionAction extends AbstractAction
{
	public static final CloseCompetitionAction INSTANCE = new CloseCompetitionAction();

	private CloseCompetitionAction()
	{
		super("action.CloseCompetition");
	}

	@Override
	protected void actionPerformed()
	{
		MainWindow mw = RaltavioGUI.getMainWindow();
		CompetitionTab tab = mw.getCurrentCompetitionTab();
		// canClose may ask about saving; the tab stays open on cancel or when the save fails.
		if(tab != null && tab.canClose(false))
			mw.removeCompetition(tab);
	}
}
