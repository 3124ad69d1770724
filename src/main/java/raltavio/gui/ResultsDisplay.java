/*
 * Shows an event's results in a read-only table of rank, name, team and result, built from the
 * event's divers. The table is rebuilt whenever a DiversChangedEvent arrives. The constructor
 * registers the pane for those events and closePane removes the registration. It saves nothing:
 * store hands back its entity unchanged, and the pane names the results report for printing.
 */
package raltavio.gui;

import raltavio.competition.Result;
import raltavio.raltavio.DiverCtrl;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Entity;
import raltavio.raltavio.data.Event;
import raltavio.ui.event.CompetitionDataEvent;
import raltavio.ui.event.DiversChangedEvent;

import java.util.Comparator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows an event's results: its divers by rank, those without a rank last, with team and result.
 */
class ResultsDisplay extends EditorPane implements CompChangeListener
{
	private final JTable table = new JTable();

	ResultsDisplay(CompetitionTab comp, Event event)
	{
		super(comp, Event.class, event, 1);
		table.setName("results.table");
		// Filled before the table is added, so the pane opens with rows; with no entity,
		// compChanged returns at once.
		compChanged(null);
		addRow(table, new JScrollPane(table));
		addButtons(false, true);
		comp.addCompChangeListener(DiversChangedEvent.class, this);
	}

	public void compChanged(CompetitionDataEvent ev)
	{
		Event event = (Event)getEntity();
		if(event == null)
			return;
		DiverCtrl dc = comp.getDiverCtrl();
		List<Diver> divers = comp.getEventCtrl().getDivers(event);
		// Unranked divers (rank 0 or below) sort as Integer.MAX_VALUE, so they follow all ranked
		// ones. For example, ranks 2, 0, 1 come out as 1, 2, 0.
		divers.sort(Comparator.comparingInt(d -> d.getRank() > 0 ? d.getRank() : Integer.MAX_VALUE));
		DefaultTableModel model = new DefaultTableModel(new String[] { RaltavioGUI.getString("results.col.rank"),
				RaltavioGUI.getString("results.col.name"), RaltavioGUI.getString("results.col.team"),
				RaltavioGUI.getString("results.col.result") }, 0) {
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
		};
		for(Diver d: divers) {
			// Results are held in hundredths, so 4537 becomes Result(45, 37); a rank of 0 or below
			// shows as an empty cell.
			model.addRow(new Object[] { d.getRank() > 0 ? d.getRank() + "." : "", dc.getName(d, comp.getNameFormat()),
					dc.getTeamName(d), new Result(d.getResult() / 100, d.getResult() % 100) });
		}
		table.setModel(model);
	}

	public String getTitle()
	{
		return RaltavioGUI.getString("results.title", comp.getEventCtrl().getEventName((Event)getEntity()));
	}

	public String getPrtReport()
	{
		return "raltavio.report.ResultsReport";
	}

	protected Entity store()
	{
		return getEntity();
	}

	public boolean closePane()
	{
		comp.removeCompChangeListener(DiversChangedEvent.class, this);
		return super.closePane();
	}
}
