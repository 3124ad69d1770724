package raltavio.raltavio.dcel;

import dcel.DCELString;
import dcel.Variables;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Participant;

/**
 * osallistujan tiedot
 */

public class DCELPtcpn {

	private final CompetitionCtrl cc;
	final Participant ptcpn;

	/**
	 * osallistujan syntymävuosi
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code> Integer </code> syntymävuosi
	 * </ul>
	 */
	public final Integer BirthYear;

	/**
	 * osallistujan syntymäkuukausi
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code> Integer </code> syntymäkuukausi
	 * </ul>
	 */
	public final Integer BirthMonth;

	/**
	 * The syncro flag is read from each diver's own event, because one participant can have
	 * entries in several events.
	 */
	private class DiverConverter implements DCELIterator.Converter<Diver> {

		@Override
		public Object convert(Diver diver) {
			return new DCELDiver(cc,diver,diver.getEvent(cc.getDiverCtrl()).isSyncro());
		}
	}

	DCELPtcpn(CompetitionCtrl cc,Participant ptcpn) {
		this.cc = cc;
		this.ptcpn = ptcpn;
		// Birth year and month are copied once, so later changes to the participant do not show in
		// this wrapper.
		BirthYear = ptcpn.getYearOfBirth();
		BirthMonth = ptcpn.getBirthMonth();
	}

	/**
	 * osallistujan ensisijainen joukkue
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code> Team </code> joukkue
	 * </ul>
	 */
	public DCELTeam Team() {
		return new DCELTeam(cc,cc.getParticipantCtrl().getTeam(ptcpn));
	}

	/**
	 * osallistujan toissijainen joukkue
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code> Team </code> joukkue
	 * </ul>
	 */
	public DCELTeam Team2() {
		return new DCELTeam(cc,cc.getParticipantCtrl().getTeam2(ptcpn));
	}

	/**
	 * osallistujan kokonimi
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code> String </code> etu- ja sukunimi
	 * </ul>
	 */
	public Variables getName() {
		return DCELString.makeString(ptcpn.getName());
	}

	/**
	 * osallistujan sukunimi
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code> String </code> sukunimi
	 * </ul>
	 */
	public Variables getLastName() {
		return DCELString.makeString(ptcpn.getLastName());
	}

	/**
	 * osallistujan etunimi
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code> String </code> etunimi
	 * </ul>
	 */
	public Variables getFirstName() {
		return DCELString.makeString(ptcpn.getFirstName());
	}

	/**
	 * ovatko yhtäläiset
	 * <ul>
	 * <li>parametrit: <code>Object</code> verrattava olio
	 * <li>paluuarvo: <code>Boolean</code> onko kyseessä sama osallistuja
	 * </ul>
	 */
	public Boolean Equals(Object other) {
		if (other instanceof DCELPtcpn) {
			// Identity comparison of the wrapped participant objects.
			return ptcpn == ((DCELPtcpn) other).ptcpn;
		}
		return false;
	}

	/**
	 * osallistujan sarjojen iterointi
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code>DiverIterator</code> osallistujan suorituslistan iteraattori
	 * </ul>
	 */
	public DCELIterator<Diver> DiverIterator() {
		return new DCELIterator<Diver>(cc.getParticipantCtrl().getDivers(ptcpn),new DiverConverter());
	}

	/**
	 * osallistujan sarja
	 * <ul>
	 * <li>parametrit: <code>Event</code> sarja
	 * <li>paluuarvo: <code>Diver</code> osallistujan suoritus tai null sarjassa
	 * </ul>
	 */
	public DCELDiver DiverOfEvent(Object e) {
		// Any argument other than an event wrapper is rejected, including null.
		if (e instanceof DCELEvent) {
			final Event event = ((DCELEvent) e).e;
			final Diver diver = cc.getDiverCtrl().getDiver(event, ptcpn);
			// Returns null when the participant has no entry in the given event.
			return diver != null ? new DCELDiver(cc,diver,event.isSyncro()) : null;
		}
		throw new IllegalArgumentException("arg is not event");
	}
}
