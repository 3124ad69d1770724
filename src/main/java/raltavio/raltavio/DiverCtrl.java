package raltavio.raltavio;

import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.DiveList;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * Entries of divers in events.
 */
public class DiverCtrl extends EntityCtrl<Diver> {

	DiverCtrl(CompetitionCtrl cc) {
		super(cc, Diver.class);
	}

	// A new entry in the event, last in the start order; stored but not committed.
	public Diver newDiver(Event e) {
		Diver d = new Diver();
		d.setEventPk(e.getPk());
		// The count of the event's divers plus one.
		d.setPosition(cc.getEventCtrl().getDivers(e).size() + 1);
		return store(d);
	}

	public Event getEvent(Diver d) {
		return cc.getEventCtrl().get(d.getEventPk());
	}

	public Diver getDiver(Event e, Participant p) {
		for (Diver d: cc.getEventCtrl().getDivers(e))
			if (d.getParticipantPks().contains(p.getPk()))
				return d;
		return null;
	}

	// A String, Integer or Boolean, or null.
	public Object getPropertyValue(Diver d, int id) {
		return d.getProperties().get(id);
	}

	// A null event means the diver's own event.
	public void setPropertyValue(Diver d, Event e, int id, Object value) {
		d.getProperties().put(id, value);
		store(d);
	}

	public List<Participant> getParticipants(Diver d) {
		List<Participant> l = new ArrayList<Participant>();
		for (Integer pk: d.getParticipantPks()) {
			Participant p = cc.getParticipantCtrl().get(pk);
			// Pks with no participant are skipped, so the list can be shorter than the places.
			if (p != null)
				l.add(p);
		}
		return l;
	}

	// The participant in place `which` (from 0), or null.
	public Participant getParticipant(Diver d, int which) {
		// Places out of range give null rather than throwing.
		return which >= 0 && which < d.getParticipantPks().size() ? cc.getParticipantCtrl().get(d.getParticipantPks().get(which)) : null;
	}

	public void setParticipant(Diver d, Participant p, int which, Event e) throws AlreadyEnteredException {
		Diver other = p != null ? getDiver(e, p) : null;
		// Setting a participant again in its own entry is allowed; only another entry in event e
		// conflicts.
		if (other != null && other != d)
			throw new AlreadyEnteredException(p.getName());
		List<Integer> pks = d.getParticipantPks();
		// Pads with empty places so `which` can lie beyond the current end.
		while (pks.size() <= which)
			pks.add(null);
		// A null participant empties the place but keeps the list's length.
		pks.set(which, p != null ? p.getPk() : null);
		store(d);
	}

	public DiveList getDiveList(Diver d, int type) {
		for (DiveList l: select(DiveList.class, l -> d.getPk().equals(l.getDiverPk())))
			if (l.getType() == type)
				return l;
		return null;
	}

	public Diver.Status getDiverStatus(Diver d) {
		return d.isDisqualified() ? Diver.Status.DISQUALIFIED : d.isAborted() ? Diver.Status.ABORTED : Diver.Status.ACTIVE;
	}

	// By the dives that have points.
	public Diver.CompStatus getCompStatus(Diver d) {
		int done = 0;
		for (Dive dive: cc.getDiveCtrl().getDives(d))
			if (dive.getPoints() > 0)
				done++;
		Event e = getEvent(d);
		return done == 0 ? Diver.CompStatus.NOT_STARTED : e != null && done < e.getRounds() ? Diver.CompStatus.DIVING : Diver.CompStatus.FINISHED;
	}

	// The points of this phase's dives, in hundredths, without start points.
	public int getPhaseResult(Diver d) {
		int sum = 0;
		for (Dive dive: cc.getDiveCtrl().getDives(d))
			sum += dive.getPoints();
		return sum;
	}

	public Diver setStartPoints(Diver d, int points, Event e) {
		d.setStartPoints(points);
		return store(d);
	}

	@Override
	public void remove(Diver d) {
		// The diver's part 0 dives and its dive lists are removed before the diver.
		for (Dive dive: cc.getDiveCtrl().getDives(d))
			cc.getEntityManager().remove(dive);
		for (DiveList l: select(DiveList.class, l -> d.getPk().equals(l.getDiverPk())))
			cc.getEntityManager().remove(l);
		super.remove(d);
	}

	// The participants' names, pair names joined by " / ".
	public String getName(Diver d, NameFormat nf) {
		return join(getParticipants(d), p -> nf.format(p.getFirstName(), p.getLastName()), 0);
	}

	public String getTeamName(Diver d) {
		return getTeamName(d, 0, false);
	}

	// maxLen 0 means no limit; shortName takes the teams' short names where they have one.
	public String getTeamName(Diver d, int maxLen, boolean shortName) {
		return join(getParticipants(d), p -> teamName(cc.getParticipantCtrl().getTeam(p), shortName), maxLen);
	}

	public String getTeam2Name(Diver d, int maxLen, boolean shortName) {
		return join(getParticipants(d), p -> teamName(cc.getParticipantCtrl().getTeam2(p), shortName), maxLen);
	}

	private static String teamName(Team t, boolean shortName) {
		if (t == null)
			return null;
		// An empty short name falls back to the full name.
		return shortName && t.getShortName() != null && !t.getShortName().isEmpty() ? t.getShortName() : t.getName();
	}

	// Distinct non-null names, joined by " / " and cut to maxLen when that is above 0.
	private static String join(List<Participant> ps, Function<Participant, String> f, int maxLen) {
		// Keeps first-seen order and drops repeats, so a pair from one team shows the team once.
		Set<String> names = new LinkedHashSet<String>();
		for (Participant p: ps) {
			String s = f.apply(p);
			if (s != null && !s.isEmpty())
				names.add(s);
		}
		String s = String.join(" / ", names);
		// The cut may fall in the middle of a name.
		return maxLen > 0 && s.length() > maxLen ? s.substring(0, maxLen) : s;
	}
}
