package raltavio.raltavio;

import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;

import java.util.Comparator;
import java.util.List;

/**
 * Events of the competition.
 */
public class EventCtrl extends EntityCtrl<Event> {

	EventCtrl(CompetitionCtrl cc) {
		super(cc, Event.class);
	}

	// A String, Integer or Boolean, or null.
	public Object getPropertyValue(Event e, int id) {
		return e.getProperties().get(id);
	}

	// The event's own name, else the name of its series in its ruleset.
	public String getEventName(Event e) {
		if (e.getName() != null)
			return e.getName();
		if (e.getRuleset() != null) try {
			for (SeriesRules.SeriesSpec s: cc.getSeriesRules(e.getRuleset()).getSeriesList())
				if (s.series == e.getEventFormat().series && s.type == e.getEventType())
					return s.name;
		} catch (RulesetException ex) {
			// no such ruleset here: fall back to the standard name
		}
		// Also reached when the ruleset lists no matching series.
		return SeriesBits.seriesToString(e.getEventFormat().series, e.getEventType(), cc.getFormatLocale());
	}

	public List<Diver> getDivers(Event e) {
		return select(Diver.class, d -> e.getPk().equals(d.getEventPk()));
	}

	// The divers in start order.
	public List<Diver> getStartList(Event e) {
		List<Diver> l = getDivers(e);
		l.sort(Comparator.comparingInt(Diver::getPosition));
		return l;
	}

	public int getJudgeCountA(Event e) {
		return e.getJudgeCountA();
	}

	public List<Event> getEvents(EventGroup g) {
		return select(Event.class, e -> g.getPk().equals(e.getGroupPk()));
	}

	public EventGroup storeGroup(EventGroup g) {
		return cc.getEntityManager().store(g);
	}

	// Leaves the group's events without a group.
	public void removeGroup(EventGroup g) {
		for (Event e: getEvents(g)) {
			e.setGroupPk(null);
			store(e);
		}
		cc.getEntityManager().remove(g);
	}

	// Removes the divers of the event with it.
	@Override
	public void remove(Event e) {
		// The event's divers go first, with their dives and dive lists.
		for (Diver d: getDivers(e))
			cc.getDiverCtrl().remove(d);
		super.remove(e);
	}

	/**
	 * Sets each diver's result (start points and the points of its dives) and rank (equal results
	 * share a rank; disqualified divers have none and come last), stores them and returns the
	 * divers by rank.
	 */
	public List<Diver> updateResults(Event e) {
		DiverCtrl dc = cc.getDiverCtrl();
		List<Diver> l = getStartList(e);
		for (Diver d: l)
			d.setResult(Math.max(0, d.getStartPoints()) + dc.getPhaseResult(d));
		// Disqualified divers last (false sorts before true), then higher results first; the sort
		// is stable, so ties keep start order.
		l.sort(Comparator.comparing(Diver::isDisqualified).thenComparing(Diver::getResult, Comparator.reverseOrder()));
		for (int i = 0; i < l.size(); i++) {
			Diver d = l.get(i);
			// Ties take the previous rank: results 300, 300, 250 give ranks 1, 1, 3. Disqualified
			// divers get 0.
			d.setRank(d.isDisqualified() ? 0 : i > 0 && l.get(i - 1).getResult() == d.getResult() ? l.get(i - 1).getRank() : i + 1);
			dc.store(d);
		}
		return l;
	}
}
