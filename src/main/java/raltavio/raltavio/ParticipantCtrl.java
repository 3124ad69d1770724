/*
 * Manages participants as store entities: each participant's two teams are looked up by pk through
 * the team controller, and its diver entries are the divers whose participant pks contain its pk.
 */
package raltavio.raltavio;

import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;

import java.util.Collection;

/**
 * Participants of the competition.
 */
public class ParticipantCtrl extends EntityCtrl<Participant> {

	ParticipantCtrl(CompetitionCtrl cc) {
		super(cc, Participant.class);
	}

	public Team getTeam(Participant p) {
		return cc.getTeamCtrl().get(p.getTeamPk());
	}

	public Team getTeam2(Participant p) {
		return cc.getTeamCtrl().get(p.getTeam2Pk());
	}

	// The participant's entries in all events.
	public Collection<Diver> getDivers(Participant p) {
		return select(Diver.class, d -> d.getParticipantPks().contains(p.getPk()));
	}

	// Removes the participant's entries with it.
	@Override
	public void remove(Participant p) {
		// Entries are removed first, so none is left pointing at a removed participant.
		for (Diver d: getDivers(p))
			cc.getDiverCtrl().remove(d);
		super.remove(p);
	}
}
