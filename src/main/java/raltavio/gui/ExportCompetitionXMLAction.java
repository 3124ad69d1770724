package raltavio.gui;

/**
 * File > Export XML: writes the current competition's data as XML.
 */
public class ExportCompetitionXMLAction extends AbstractAction
{
	public static final ExportCompetitionXMLAction INSTANCE = new ExportCompetitionXMLAction();

	private ExportCompetitionXMLAction()
	{
		super("action.ExportCompetitionXML");
	}

	@Override
	protected void actionPerformed()
	{
		CompetitionTab tab = RaltavioGUI.getMainWindow().getCurrentCompetitionTab();
		// Nothing happens when the selected tab is not a competition, for example the welcome
		// pane.
		if(tab != null)
			tab.exportXML();
	}
}
