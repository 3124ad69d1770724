package raltavio.raltavio.userrules;

import raltavio.competition.DD;
import raltavio.raltavio.EventFormat;
import raltavio.raltavio.EventType;
import raltavio.raltavio.Ruleset;
import raltavio.raltavio.RulesetException;
import raltavio.raltavio.SeriesRules;
import raltavio.raltavio.data.Event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The series rules of a user ruleset, read from its Series.
 */
public class UserSeriesRulesImpl implements SeriesRules, Serializable {

	/**
	 * Fixed id keeps the serialized form stable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Package-visible so UserRulesetFactory can copy the whole ruleset.
	 */
	final UserRuleset ruleset;

	public UserSeriesRulesImpl(UserRuleset ruleset) {
		this.ruleset = ruleset;
	}

	public Ruleset getRuleset() {
		return ruleset.getRuleset();
	}

	// One entry per series id and type; the phases of a series share it.
	public Iterable<SeriesSpec> getSeriesList() {
		List<SeriesSpec> l = new ArrayList<SeriesSpec>();
		for (Series s: ruleset.getSeriesList()) {
			boolean listed = false;
			for (SeriesSpec o: l)
				listed |= o.series == s.id && o.type == s.getEventType();
			if (!listed) {
				SeriesSpec spec = new SeriesSpec();
				spec.type = s.getEventType();
				spec.series = s.id;
				// The name comes from the first Series of that id and type.
				spec.name = s.name;
				l.add(spec);
			}
		}
		return l;
	}

	// The phases of a series: its Series of that id and type, one for a single series.
	public List<Series> getPhases(int id, EventType type) {
		List<Series> l = new ArrayList<Series>();
		for (Series s: ruleset.getSeriesList())
			if (s.id == id && s.isEventType(type))
				l.add(s);
		return l;
	}

	// The Series of the format's id, system and phase, else the first of its id.
	public Series find(EventFormat f) {
		List<Series> phases = getPhases(f.series, f.eventType);
		// No Series of that id and type throws; the id is shown in hex, e.g. 0x11201 as "11201".
		if (phases.isEmpty())
			throw new RulesetException(getRuleset().getRulesetName() + ": no series " + Integer.toHexString(f.series));
		for (Series s: phases)
			if (s.system == f.type && s.phase == f.phase)
				return s;
		// When no system and phase match, the first phase stands in.
		return phases.get(0);
	}

	public int getSeriesRounds(EventFormat format) {
		return find(format).rounds;
	}

	public int getSeriesLimited(EventFormat format) {
		return find(format).getLimitedDiveCount();
	}

	public int getSeriesMinAge(Event event) {
		Integer age = find(event.getEventFormat()).minAge;
		// A missing age gives 0, which UserRulesetFactory turns back into null when copying.
		return age != null ? age : 0;
	}

	public int getSeriesMaxAge(Event event) {
		Integer age = find(event.getEventFormat()).maxAge;
		return age != null ? age : 0;
	}

	public boolean hasSimpleResults(Event event) {
		return find(event.getEventFormat()).getSimpleResults();
	}

	public int getSeriesDDLimit(Event event) {
		DD dd = find(event.getEventFormat()).getDDLimit();
		// E.g. integral 2 and fractional 20 give 2 | 20 << 8 = 0x1402.
		return dd != null ? dd.getIntegralPart() | dd.getFractionalPart() << 8 : 0;
	}

	public List<DiveListDive> getDiveList(Event event) {
		Series s = find(event.getEventFormat());
		// Null or empty default dives both give null, not an empty list.
		if (s.defaultDives == null || s.defaultDives.isEmpty())
			return null;
		List<DiveListDive> l = new ArrayList<DiveListDive>();
		for (Series.DefaultDive d: s.defaultDives) {
			DiveListDive dive = new DiveListDive();
			dive.diveNumber = d.pos;
			dive.dive = d.dive;
			dive.height = d.height;
			l.add(dive);
		}
		return l;
	}
}
