/*
 * Runs the contents pane's event check. For each event it first builds the scoring sum with no
 * awards to test the judge panel. It then loads the series rules and, for each diver on the start
 * list, compares the dive count, each dive's DD, the DD sum of the limited dives and each
 * participant's age with those rules. Each problem becomes a finding that holds its event and a
 * message built from a resource key.
 */
package raltavio.gui;

import raltavio.competition.Award;
import raltavio.competition.DD;
import raltavio.competition.fina.FINA2009;
import raltavio.raltavio.EventFormat;
import raltavio.raltavio.RulesetException;
import raltavio.raltavio.SeriesRules;
import raltavio.raltavio.compapi.EventImpl;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Participant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One finding of the event check of the contents pane, which checks each event against its
 * rules: the dives' codes and DDs, the number of dives, the divers' ages, the DD limit of the
 * limited dives and the judge panel.
 */
class EventFinding implements EventCheck
{
	private final Event event;
	private final String message;

	private EventFinding(Event event, String key, Object... args)
	{
		this.event = event;
		// The message is formatted once, here, from the key and its arguments.
		this.message = RaltavioGUI.getString(key, args);
	}

	public Event getEvent()
	{
		return event;
	}

	public String getMessage()
	{
		return message;
	}

	/**
	 * Checks every event of the competition; ages are taken at its start date, or today.
	 *
	 * @return the findings, none when all is well
	 */
	static List<EventCheck> checkEvents(CompetitionGUICtrl comp)
	{
		List<EventCheck> l = new ArrayList<>();
		// The current date, unless the competition has a start date.
		Calendar at = Calendar.getInstance();
		if(comp.getCompetition().getStartDate() != null)
			at.setTime(comp.getCompetition().getStartDate());
		for(Event e: comp.getEventCtrl().getAll()) {
			try {
				checkEvent(comp, e, at, l);
			}
			catch(RulesetException ex) {
				// A ruleset error ends that event's check with one finding; findings already added
				// for the event stay.
				l.add(new EventFinding(e, "check.rules", ex.getMessage()));
			}
		}
		return l;
	}

	private static void checkEvent(CompetitionGUICtrl comp, Event e, Calendar at, List<EventCheck> l)
	{
		try {
			// Only the exception matters: an IllegalArgumentException from a sum with no awards
			// and the event's judge count is reported as a panel finding.
			FINA2009.calculateSum(new EventImpl(e), new Award[0], e.getJudgeCountA(), false);
		}
		catch(IllegalArgumentException ex) {
			l.add(new EventFinding(e, "check.panel", e.getJudgeCountA()));
		}
		SeriesRules rules = comp.getCompetitionCtrl().getSeriesRules(e.getRuleset());
		EventFormat f = e.getEventFormat();
		int rounds = rules.getSeriesRounds(f), limited = rules.getSeriesLimited(f);
		int minAge = rules.getSeriesMinAge(e), maxAge = rules.getSeriesMaxAge(e), ddLimit = rules.getSeriesDDLimit(e);
		// The limit packs two values: its low eight bits are the first argument and the remaining
		// bits the second.
		DD limit = new DD(ddLimit & 0xff, ddLimit >> 8);
		for(Diver d: comp.getEventCtrl().getStartList(e)) {
			String name = comp.getDiverCtrl().getName(d, comp.getNameFormat());
			List<Dive> dives = comp.getDiveCtrl().getDives(d);
			if(dives.size() != rounds)
				l.add(new EventFinding(e, "check.dive_count", name, dives.size(), rounds));
			int ddSum = 0;
			for(Dive dive: dives) {
				DD dd = comp.getDiveCtrl().getDD(e, dive.getDive(), dive.getHeight());
				if(dd == null)
					l.add(new EventFinding(e, "check.dive", name, dive.getRound(), dive.getDive(), dive.getHeight()));
				else if(dive.getRound() <= limited)
					ddSum += dd.getIntegralPart() * 10 + dd.getFractionalPart();
			}
			// A limit of 0 means no limit; a sum of 55 is shown as DD(5, 5).
			if(ddLimit != 0 && ddSum > limit.getIntegralPart() * 10 + limit.getFractionalPart())
				l.add(new EventFinding(e, "check.dd_limit", name, new DD(ddSum / 10, ddSum % 10), limit));
			for(Participant p: comp.getDiverCtrl().getParticipants(d)) {
				if(p.getYearOfBirth() == null)
					continue;
				// Calendar months start at 0, hence the +1. Someone born in month 10 and checked
				// in month 6 of the year 24 years later is 24 - 1 = 23. With no birth month, only
				// the years count.
				int age = at.get(Calendar.YEAR) - p.getYearOfBirth()
						- (p.getBirthMonth() != null && p.getBirthMonth() > at.get(Calendar.MONTH) + 1 ? 1 : 0);
				if(minAge > 0 && age < minAge)
					l.add(new EventFinding(e, "check.min_age", ContentsPane.personName(comp, p), age, minAge));
				if(maxAge > 0 && age > maxAge)
					l.add(new EventFinding(e, "check.max_age", ContentsPane.personName(comp, p), age, maxAge));
			}
		}
	}
}
