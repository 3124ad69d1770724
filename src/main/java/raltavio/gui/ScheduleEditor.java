/*
 * Edits the start date and time of every event of a competition in one table. compChanged loads
 * the events, sorts them and builds a fresh table model. It runs once from the constructor and
 * again on each events change, through the listener that the constructor registers and closePane
 * removes. store reads the table back row by row, pairs row i with events[i], and saves each event
 * through the event controller.
 */
package raltavio.gui;

import raltavio.raltavio.data.Competition;
import raltavio.raltavio.data.Entity;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.cmp.EventNameCmp;
import raltavio.ui.event.CompetitionDataEvent;
import raltavio.ui.event.EventsChangedEvent;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the schedule: the date and time of each event, the events in the order of their start.
 */
class ScheduleEditor extends EditorPane implements CompChangeListener
{
	private final JTable table;
	/**
	 * The events in table row order; compChanged rebuilds it and store reads it, so both must use
	 * the same order.
	 */
	private List<Event> events;

	ScheduleEditor(CompetitionTab comp)
	{
		super(comp, Competition.class, comp.getCompetition(), 1);
		table = new JTable();
		table.setName("schedule.events");
		compChanged(null);
		addRow(table, new JScrollPane(table));
		addButtons(true, false);
		comp.addCompChangeListener(EventsChangedEvent.class, this);
	}

	/**
	 * Lists the events anew, by start time, those without one last.
	 */
	public void compChanged(CompetitionDataEvent ev)
	{
		// Events are sorted by start time with undated events last; events with the same time, or
		// with none, are then ordered by name.
		events = comp.getCompetitionCtrl().getEvents();
		events.sort(Comparator.comparing(Event::getStartTime, Comparator.nullsLast(Comparator.<Date>naturalOrder()))
				.thenComparing(new EventNameCmp(comp.getEventCtrl())));
		DefaultTableModel model = new DefaultTableModel(new String[] { RaltavioGUI.getString("schedule.col.event"),
				RaltavioGUI.getString("event.date"), RaltavioGUI.getString("event.time") }, 0) {
			public boolean isCellEditable(int row, int col)
			{
				// Only the date and time columns can be edited; the event name in column 0 stays
				// fixed.
				return col > 0;
			}
		};
		for(Event e: events) {
			String[] start = EventEditor.formatDateTime(e.getStartTime());
			model.addRow(new Object[] { comp.getEventCtrl().getEventName(e), start[0], start[1] });
		}
		table.setModel(model);
	}

	public String getTitle()
	{
		return RaltavioGUI.getString("schedule.title");
	}

	protected Entity store()
	{
		// Commits a cell that is still being edited, otherwise its new text would not be in the
		// model when it is read below.
		if(table.isEditing())
			table.getCellEditor().stopCellEditing();
		for(int i = 0; i < events.size(); i++) {
			String date = (String)table.getValueAt(i, 1), time = (String)table.getValueAt(i, 2);
			// Reloads the event by its key, so the time is set on the controller's copy before it
			// is stored.
			Event e = comp.getEventCtrl().get(events.get(i).getPk());
			try {
				e.setStartTime(EventEditor.parseDateTime(date, time));
			}
			catch(ParseException ex) {
				// Stops at the first row whose text does not parse; the events of earlier rows
				// have already been stored by then.
				return refuse("msg.bad_date", date + " " + time);
			}
			comp.getEventCtrl().store(e);
		}
		return getEntity();
	}

	public boolean closePane()
	{
		comp.removeCompChangeListener(EventsChangedEvent.class, this);
		return super.closePane();
	}
}
