/*
 * Singleton menu action that opens results input on the selected competition tab, and does nothing
 * when another kind of tab is selected.
 */
package raltavio.gui;

public class ResultsInputAction extends AbstractAction
{
	/** Singleton instance. */
	public static final ResultsInputAction INSTANCE = new ResultsInputAction();

	@Override
	protected void actionPerformed()
	{
		CompetitionTab tab = RaltavioGUI.getMainWindow().getCurrentCompetitionTab();
		// getCurrentCompetitionTab returns null for non-competition tabs such as the welcome or
		// settings pane.
		if(tab != null) {
			tab.openResultsInput();
		}
	}
}
