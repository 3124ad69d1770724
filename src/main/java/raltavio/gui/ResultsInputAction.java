package raltavio.gui;

public class ResultsInputAction extends AbstractAction
{
	/** Singleton instance. */
	public static final ResultsInputAction INSTANCE = new ResultsInputAction();

	@Override
	protected void actionPerformed()
	{
		RaltavioGUI gui = RaltavioGUI.INSTANCE;
		MainWindow mw = RaltavioGUI.getMainWindow();
		CompetitionTab tab = mw.getCurrentCompetitionTab();
		// Does nothing when the selected tab is not a competition tab.
		if(tab != null) {
			tab.openResultsInput();
		}
	}
}
