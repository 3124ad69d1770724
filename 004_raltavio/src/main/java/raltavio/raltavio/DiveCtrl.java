package raltavio.raltavio;

import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;

import java.util.List;
import java.util.logging.Level;

/**
 * Dives of the divers, by round.
 */
public class DiveCtrl extends EntityCtrl<Dive> {

	private boolean logChanges;

	DiveCtrl(CompetitionCtrl cc) {
		super(cc, Dive.class);
	}

	// Dive changes are logged at the competition's change log level only when this is on.
	public void setLogChanges(boolean logChanges) {
		this.logChanges = logChanges;
	}

	@Override
	public Dive store(Dive dive) {
		return cc.getEntityManager().store(dive, logChanges ? cc.getEntityManager().logLevel : Level.FINEST);
	}

	// The diver's dives of part 0 in round order.
	public List<Dive> getDives(Diver d) {
		List<Dive> l = select(Dive.class, dive -> d.getPk().equals(dive.getDiverPk()) && dive.getPart() == 0);
		l.sort((a, b) -> Integer.compare(a.getRound(), b.getRound()));
		return l;
	}

	// The dive of round n (from 1), or null.
	public Dive getDive(Diver d, int n) {
		for (Dive dive: getDives(d))
			if (dive.getRound() == n)
				return dive;
		return null;
	}

	// The synchro partner's dive of the same round, or null.
	public Dive getPartnerDive(Dive dive) {
		for (Dive p: select(Dive.class, p -> dive.getDiverPk().equals(p.getDiverPk()) && p.getPart() == 1))
			if (p.getRound() == dive.getRound())
				return p;
		return null;
	}

	// Copies source into slot and stores it; null means failure.
	public Dive setDive(Dive slot, Event e, Diver d, Dive source) {
		slot.copyFrom(source);
		return store(slot);
	}
}
