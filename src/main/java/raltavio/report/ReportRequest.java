package raltavio.report;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.NameFormat;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;

import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * What a report is made of: the competition, and the events, divers, day or group chosen, with
 * the locale and the options of the report.
 */
public class ReportRequest {

	public final CompetitionCtrl comp;

	/** The day whose events (by start time) are reported, or null. */
	public Date date;

	/** The events chosen, null until one is added. */
	public List<Event> events;

	/** The group whose events were chosen, or null. */
	public EventGroup group;

	/** The divers chosen, null until one is added. */
	public List<Diver> divers;

	public NameFormat nameFormat;

	public Locale locale = Locale.getDefault();

	/** The options set. */
	public final Set<String> options = new HashSet<String>();

	public ReportRequest(CompetitionCtrl comp) {
		this.comp = comp;
		// Defaults to the competition's name format; callers may set another.
		this.nameFormat = comp.getNameFormat();
	}

	public void addEvent(Event event) {
		if (events == null)
			events = new ArrayList<Event>();
		events.add(event);
	}

	public void addDiver(Diver diver) {
		if (divers == null)
			divers = new ArrayList<Diver>();
		divers.add(diver);
	}

	/**
	 * The events chosen; else the events of the day; else the events of the divers chosen; else
	 * all events.
	 */
	public List<Event> getEvents() {
		if (events != null)
			return events;
		List<Event> rv = new ArrayList<Event>();
		// Chosen divers take over from the day: the date is not applied to their events.
		if (divers != null) {
			Set<Integer> pks = new HashSet<Integer>();
			for (Diver diver : divers) {
				Event event = comp.getDiverCtrl().getEvent(diver);
				// An event is added once even when several chosen divers are in it, in the order
				// of its first diver.
				if (pks.add(event.getPk()))
					rv.add(event);
			}
			return rv;
		}
		for (Event event : comp.getEvents()) {
			// With a day set, events without a start time are left out.
			if (date == null || event.getStartTime() != null && day(event.getStartTime()).equals(day(date)))
				rv.add(event);
		}
		return rv;
	}

	private static LocalDate day(Date date) {
		// Compares calendar days in the system time zone, so 08:00 and 23:30 of one day match.
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	public boolean testOption(String option) {
		return options.contains(option);
	}

	/** Formats a result in hundredths, e.g. 34560 as "345.60" in the report's locale. */
	public String formatResult(int result) {
		NumberFormat nf = NumberFormat.getNumberInstance(locale);
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		// No grouping, so 123456 gives "1234.56", not "1,234.56".
		nf.setGroupingUsed(false);
		return nf.format(result / 100.0);
	}
}
