package raltavio.raltavio.dcel;

import dcel.DCELString;
import dcel.Variables;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;

/**
 * Script-facing wrapper of a team; names and member lists are read through the team controller on
 * each call.
 */
public class DCELTeam {

	final Team team;
	private final CompetitionCtrl cc;

	private class PtcpnConverter implements DCELIterator.Converter<Participant> {

		@Override
		public Object convert(Participant ptcpn) {
			return new DCELPtcpn(cc, ptcpn);
		}
	}

	private class EventConverter implements DCELIterator.Converter<Event> {

		@Override
		public Object convert(Event event) {
			return new DCELEvent(cc, event);
		}
	}

	DCELTeam(CompetitionCtrl cc,Team team) {
		this.cc = cc;
		this.team = team;
	}

	/**
	 * joukkueen koko nimi
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code>String</code> joukkueen virallinen nimi
	 * </ul>
	 */
	public Variables getName() {
		// The full name comes from the controller, while the short name is read straight from the
		// team.
		return DCELString.makeString(cc.getTeamCtrl().getName(team));
	}

	/**
	 * joukkueen lyhenne
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code>String</code> joukkueen lyhenne
	 * </ul>
	 */
	public Variables getShortName() {
		return DCELString.makeString(team.getShortName());
	}

	/**
	 * ovatko yhtäläiset
	 * <ul>
	 * <li>parametrit: <code>Object</code> verrattava olio
	 * <li>paluuarvo: <code>Boolean</code> onko kyseessä sama joukkue
	 * </ul>
	 */
	public Boolean Equals(Object other) {
		if (other instanceof DCELTeam) {
			// Identity comparison of the wrapped team objects.
			return team == ((DCELTeam) other).team;
		}
		return false;
	}

	/**
	 * joukkueen jäsenet
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code>Iterator</code> jäsenet
	 * </ul>
	 */
	public DCELIterator<Participant> PtcpnIterator() {
		return new DCELIterator<Participant>(cc.getTeamCtrl().getParticipants(team), new PtcpnConverter());
	}

	/**
	 * sarjat, joissa tätä joukkuetta käytetään
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code>Iterator</code> sarjat
	 * </ul>
	 */
	public DCELIterator<Event> EventIterator() {
		return new DCELIterator<Event>(cc.getTeamCtrl().getEvents(team), new EventConverter());
	}
}
