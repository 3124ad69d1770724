package raltavio.raltavio;

import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;

/**
 * Teams of the competition.
 */
public class TeamCtrl extends EntityCtrl<Team> {

	TeamCtrl(CompetitionCtrl cc) {
		super(cc, Team.class);
	}

	public String getName(Team team) {
		return team != null ? team.getName() : null;
	}

	// Participants whose first or second team this is.
	public Collection<Participant> getParticipants(Team team) {
		// A null team matches no one, so the result is empty rather than an exception.
		return select(Participant.class, p -> team != null && (team.getPk().equals(p.getTeamPk()) || team.getPk().equals(p.getTeam2Pk())));
	}

	// Leaves the participants and judges of the team without it.
	@Override
	public void remove(Team team) {
		// Participants and judges are cleared and stored before the team goes, so none is left
		// with the pk of a removed team.
		for (Participant p: getParticipants(team)) {
			// A participant with this team in both places loses both.
			if (team.getPk().equals(p.getTeamPk()))
				p.setTeamPk(null);
			if (team.getPk().equals(p.getTeam2Pk()))
				p.setTeam2Pk(null);
			cc.getParticipantCtrl().store(p);
		}
		for (Judge j: select(Judge.class, j -> team.getPk().equals(j.getTeamPk()))) {
			j.setTeamPk(null);
			cc.getJudgeCtrl().store(j);
		}
		super.remove(team);
	}

	// Events in which a participant of the team dives.
	public Collection<Event> getEvents(Team team) {
		// A LinkedHashSet keeps an event that several divers share only once, in first-found
		// order.
		Collection<Event> events = new LinkedHashSet<Event>();
		for (Participant p: getParticipants(team))
			for (Diver d: cc.getParticipantCtrl().getDivers(p))
				events.add(cc.getDiverCtrl().getEvent(d));
		// A diver whose event is not found gives null, which is dropped here.
		events.removeIf(Objects::isNull);
		return events;
	}
}
