package raltavio.raltavio;

import raltavio.raltavio.data.Event;

import java.util.List;

/**
 * The series rules of one ruleset, as a competition asks them.
 */
public interface SeriesRules {

	Iterable<SeriesSpec> getSeriesList();

	Ruleset getRuleset();

	int getSeriesRounds(EventFormat format);

	// Number of dives with a DD limit.
	int getSeriesLimited(EventFormat format);

	// 0 means no limit.
	int getSeriesMinAge(Event event);

	// 0 means no limit.
	int getSeriesMaxAge(Event event);

	boolean hasSimpleResults(Event event);

	// Packed as integral | tenths<<8; 0 means no limit.
	int getSeriesDDLimit(Event event);

	// The default dive list, or null.
	List<DiveListDive> getDiveList(Event event);

	/**
	 * One series the ruleset offers: its event type, series code and name.
	 */
	public static class SeriesSpec {
		public EventType type;
		/**
		 * Series code, with the bits read by SeriesBits.
		 */
		public int series;
		public String name;
	}

	/**
	 * One dive of a default list; dive and height are text, e.g. "105B" and "3".
	 */
	public static class DiveListDive {
		public int diveNumber; // 1-based
		public String dive;
		public String height;
	}
}
