/*
 * Builds the form for one event and, on Save, writes its name, format, rounds, start time, panel A
 * judges and group to a new or a stored event. The series box lists event formats derived from the
 * ruleset for the chosen type. updateSeries refills it, together with the name map it reads,
 * whenever the type changes. The diver list shows the saved event's start list and refreshes on
 * diver and participant change events; closePane removes those listeners. The diver buttons open
 * diver editors or remove a diver, and some of them act only once the event has been saved.
 */
package raltavio.gui;

import raltavio.gui.userrules.UserRulesetsPanel;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.EventFormat;
import raltavio.raltavio.EventType;
import raltavio.raltavio.RulesetException;
import raltavio.raltavio.SeriesRules;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Entity;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.userrules.Series;
import raltavio.raltavio.userrules.UserSeriesRulesImpl;
import raltavio.swing.Button;
import raltavio.swing.ComboBox;
import raltavio.swing.ListComponent;
import raltavio.swing.TextField;
import raltavio.ui.event.CompetitionDataEvent;
import raltavio.ui.event.DiversChangedEvent;
import raltavio.ui.event.PtcpnsChangedEvent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Edits an event: name, type and series of its ruleset, date and time, judges of panel A and
 * group, with its divers in start order.
 */
class EventEditor extends EditorPane implements EventProps, CompChangeListener
{
	private final TextField name, date, time;
	private final ComboBox type, series, group;
	private final ListComponent judges, divers;
	/** The event formats that the series box lists, in order, with their names. */
	private final Map<EventFormat, String> seriesNames = new LinkedHashMap<>();

	EventEditor(CompetitionTab comp, Event event)
	{
		// Eight rows: name, type, series, date, time, judges, group and divers.
		super(comp, Event.class, event, 8);
		CompetitionCtrl cc = comp.getCompetitionCtrl();
		name = addRow(new TextField("event.name", event != null ? event.getName() : null, 30, 0, null));
		// Changing the type refills the series box; a new event starts as NORMAL.
		type = addRow(new ComboBox("event.type", EventType.values(), event != null ? event.getEventType() : EventType.NORMAL,
				e -> updateSeries()));
		type.setListCellFormat(t -> RaltavioGUI.getString("newevent.type." + t.toString().toLowerCase()));
		series = addRow(new ComboBox("event.series", new Object[0], null, null));
		// The items are event formats and their names come from the map, so updateSeries fills the
		// map before it sets the items.
		series.setListCellFormat(seriesNames::get);
		updateSeries();
		if(event != null) {
			EventFormat f = event.getEventFormat();
			// Picks the listed format with the event's series, type and phase; no other field is
			// compared, and a later match overrides an earlier one. With no match, the selection
			// made by updateSeries stays.
			for(int i = 0; i < series.getItemCount(); i++) {
				EventFormat s = (EventFormat)series.getItemAt(i);
				if(s.series == f.series && s.type == f.type && s.phase == f.phase)
					series.setSelectedIndex(i);
			}
		}
		String[] start = formatDateTime(event != null ? event.getStartTime() : null);
		date = addRow(new TextField("event.date", start[0], 10, 0, null));
		time = addRow(new TextField("event.time", start[1], 5, 5, null));
		List<Judge> allJudges = ContentsPane.sortedPersons(comp, comp.getJudgeCtrl().getAll());
		judges = new ListComponent(allJudges, 20, null);
		judges.setName("event.judges");
		judges.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		judges.setListCellFormat(j -> ContentsPane.personName(comp, (Judge)j));
		if(event != null && event.getJudgesA() != null) {
			for(Integer j: event.getJudgesA()) {
				// A stored judge key that is no longer among the judges finds null; indexOf then
				// gives -1 and the key is skipped.
				int i = allJudges.indexOf(find(allJudges, j));
				if(i >= 0)
					judges.addSelectionInterval(i, i);
			}
		}
		addRow(judges, judges.createScrollPane(5));
		List<EventGroup> groups = cc.getEventGroups();
		// None is chosen when there is no group or the group key is not found.
		group = addRow(noneCombo("event.group", groups, event != null ? find(groups, event.getGroupPk()) : null));
		group.setListCellFormat(g -> g instanceof EventGroup ? ((EventGroup)g).getName() : g);
		divers = new ListComponent(new ArrayList<>(), 30, null);
		divers.setName("event.divers");
		// Each diver shows as its position, a dot and its name, as in "3. " followed by the name.
		divers.setListCellFormat(d -> ((Diver)d).getPosition() + ". " + comp.getDiverCtrl().getName((Diver)d, comp.getNameFormat()));
		JPanel diverPane = new JPanel(new BorderLayout());
		diverPane.add(divers.createScrollPane(10), BorderLayout.CENTER);
		JPanel diverButtons = new JPanel(new FlowLayout(FlowLayout.LEADING));
		diverButtons.add(ContentsPane.button("contents.new", () -> {
			// A diver needs a stored event, so New does nothing before the first Save.
			if(pk != null)
				comp.openDiverEditor(getEvent(), null);
		}));
		diverButtons.add(ContentsPane.button("contents.edit", () -> {
			if(divers.getSelectedValue() != null)
				comp.openDiverEditor((Diver)divers.getSelectedValue());
		}));
		diverButtons.add(new Button(ActionFactory.newCompetitionAction(new RemoveDiverAction())));
		diverPane.add(diverButtons, BorderLayout.SOUTH);
		addRow(divers, diverPane);
		updateDivers();
		addButtons(true, true, ContentsPane.button("event.results", () -> {
			if(pk != null)
				comp.openResultsDisplay(getEvent());
		}));
		comp.addCompChangeListener(DiversChangedEvent.class, this);
		comp.addCompChangeListener(PtcpnsChangedEvent.class, this);
	}

	/**
	 * The date and time format of the editors: the short date of the format locale and HH:mm.
	 */
	private static SimpleDateFormat dateTimeFormat()
	{
		// Appends the time to the locale's short date pattern: a pattern dd.MM.yy becomes dd.MM.yy
		// HH:mm. The format is not lenient, so an out-of-range field such as hour 25 fails to
		// parse.
		SimpleDateFormat f = new SimpleDateFormat(((SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT,
				RaltavioGUI.INSTANCE.getFormatLocale())).toPattern() + " HH:mm");
		f.setLenient(false);
		return f;
	}

	/**
	 * @return the date and the time of day as text, empty for null
	 */
	static String[] formatDateTime(Date d)
	{
		if(d == null)
			return new String[] { "", "" };
		String s = dateTimeFormat().format(d);
		// Splits at the last space, since the date part may contain spaces while HH:mm has none.
		return new String[] { s.substring(0, s.lastIndexOf(' ')), s.substring(s.lastIndexOf(' ') + 1) };
	}

	/**
	 * @return the date at the time, midnight when the time is blank, null when the date is
	 */
	static Date parseDateTime(String date, String time) throws ParseException
	{
		// A blank date gives null even when a time is typed; unparsable text throws ParseException
		// for store to refuse.
		return date.isBlank() ? null : dateTimeFormat().parse(date.trim() + " " + (time.isBlank() ? "00:00" : time.trim()));
	}

	/**
	 * The series rules of the event's ruleset, the competition's for a new event, or null.
	 */
	private SeriesRules getRules()
	{
		Event e = getEvent();
		// A new event has no ruleset yet, so the competition's is used, the same one that store
		// gives it.
		String ruleset = e != null ? e.getRuleset() : comp.getCompetition().getRuleset();
		try {
			return ruleset == null ? null : comp.getCompetitionCtrl().getSeriesRules(ruleset);
		}
		catch(RulesetException ex) {
			// A ruleset error leaves no rules, and store then refuses the entry.
			return null;
		}
	}

	/**
	 * Lists the series of the chosen type, each phase of a user ruleset's cup series on its own,
	 * as event formats.
	 */
	private void updateSeries()
	{
		seriesNames.clear();
		SeriesRules rules = getRules();
		if(rules != null) {
			for(SeriesRules.SeriesSpec s: rules.getSeriesList()) {
				if(s.type != type.getSelectedItem())
					continue;
				if(rules instanceof UserSeriesRulesImpl) {
					// A user ruleset lists each phase of a series as its own format, with that
					// phase's system and phase. Other rulesets give one format a series, with both
					// set to 0.
					for(Series phase: ((UserSeriesRulesImpl)rules).getPhases(s.series, s.type))
						seriesNames.put(new EventFormat(s.series, phase.system, phase.phase, s.type), UserRulesetsPanel.seriesName(phase));
				}
				else
					seriesNames.put(new EventFormat(s.series, 0, 0, s.type), s.name);
			}
		}
		series.setItems(new ArrayList<>(seriesNames.keySet()));
		// When the refill leaves nothing selected, the first format is chosen.
		if(series.getSelectedIndex() < 0 && !seriesNames.isEmpty())
			series.setSelectedIndex(0);
	}

	private void updateDivers()
	{
		divers.setList(pk != null ? comp.getEventCtrl().getStartList(getEvent()) : new ArrayList<>());
	}

	public void compChanged(CompetitionDataEvent ev)
	{
		// Skipped once the event is gone; the delete listener closes the tab in that case.
		if(getEvent() != null)
			updateDivers();
	}

	public Event getEvent()
	{
		return (Event)getEntity();
	}

	public String getTitle()
	{
		return RaltavioGUI.getString("editor.event", pk != null ? comp.getEventCtrl().getEventName(getEvent()) : RaltavioGUI.getString("label.new"));
	}

	protected Entity store()
	{
		SeriesRules rules = getRules();
		EventFormat s = (EventFormat)series.getSelectedItem();
		// Refused when the ruleset cannot be loaded or no series is listed.
		if(rules == null || s == null)
			return refuse("msg.select_series");
		Date start;
		try {
			start = parseDateTime(date.getText(), time.getText());
		}
		catch(ParseException ex) {
			return refuse("msg.bad_date", date.getText() + " " + time.getText());
		}
		Event e = getEvent();
		// A new event is created only after the fields check out.
		if(e == null)
			e = comp.getCompetitionCtrl().newEvent(s.eventType, comp.getCompetition().getRuleset(), s.series);
		e.setEventFormat(s);
		// The rounds always follow the chosen format, overwriting any earlier value.
		e.setRounds(rules.getSeriesRounds(s));
		e.setName(text(name));
		e.setStartTime(start);
		// The panel holds the keys of the selected judges in list order, and its size sets the
		// judge count.
		Integer[] panel = judges.getSelectedValuesList().stream().map(j -> ((Judge)j).getPk()).toArray(Integer[]::new);
		e.setJudgesA(panel);
		e.setJudgeCountA(panel.length);
		e.setGroupPk(pkOf(group));
		return comp.getEventCtrl().store(e);
	}

	/**
	 * Closes the editor when its event is deleted, and takes a deleted group or judge out of the
	 * choices.
	 */
	public void entityDeleted(Object entity)
	{
		super.entityDeleted(entity);
		drop(group, entity);
		drop(judges, entity);
	}

	public boolean closePane()
	{
		comp.removeCompChangeListener(DiversChangedEvent.class, this);
		comp.removeCompChangeListener(PtcpnsChangedEvent.class, this);
		return super.closePane();
	}

	/**
	 * Removes the selected diver with its dives.
	 */
	private final class RemoveDiverAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ev)
		{
			Diver d = (Diver)divers.getSelectedValue();
			if(d == null)
				return;
			// Removes the diver and commits at once, outside of Save, then tells the delete
			// listeners so that an open editor of that diver can close.
			comp.getDiverCtrl().remove(d);
			comp.commit();
			comp.fireEntityDeleted(d);
		}
	}
}
