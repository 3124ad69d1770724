package raltavio.raltavio.dcel;

import dcel.DCELString;

import raltavio.raltavio.AlreadyEnteredException;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.DiveCtrl;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.DiveList;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Participant;

/**
 * Wraps one diver entry for the rules script; every call reads or writes through the competition
 * controller, so values are never cached here.
 */
public class DCELDiver {

	final Diver d;
	private final CompetitionCtrl cc;

	/**
	 * onko sarja synkrosarja
	 */
	public final Boolean Syncro;

	DCELDiver(CompetitionCtrl cc,Diver d, boolean syncro) {
		this.cc = cc;
		this.d = d;
		Syncro = syncro;
	}

	/**
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code>Event</code> tekijän sarja
	 * </ul>
	 */
	public DCELEvent Event() {
		return new DCELEvent(cc,d.getEvent(cc.getDiverCtrl()));
	}

	/**
	 * <ul>
	 * <li>parametrit: <code>Object</code> verrattava olio
	 * <li>paluuarvo: <code>Boolean</code> onko kyseessä sama tekijä
	 * </ul>
	 */
	public Boolean Equals(Object other) {
		if (other instanceof DCELDiver) {
			// Identity comparison: two wrappers are equal only when they wrap the very same Diver
			// object.
			return d == ((DCELDiver) other).d;
		}
		return false;
	}

	/**
	 * <ul>
	 * <li>parametrit: <code>Integer</code> tarvittavan tiedon indeksi
	 * <li>paluuarvo: tiedon arvo
	 * </ul>
	 */
	public Object GetProperty(Integer id) {
		Object rv = cc.getDiverCtrl().getPropertyValue(d, id);
		// Java strings are turned into script strings before reaching the script; other values are
		// returned as they are.
		if(rv instanceof String) return DCELString.makeString((String) rv);
		return rv;
	}

	/**
	 * <ul>
	 * <li>parametrit: <code>Integer</code> paikka
	 * <li>paluuarvo: <code>Participant</code> paikassa oleva osallistuja tai null
	 * </ul>
	 */
	public DCELPtcpn Participant(Integer which) {
		Participant p = cc.getDiverCtrl().getParticipant(d,which);
		return p != null ? new DCELPtcpn(cc,p) : null;
	}

	/**
	 * <ul>
	 * <li>parametrit: <code>Integer</code> paikka
	 * <t><code>Participant</code> sijoitettava osallistuja
	 * <li>paluuarvo: -
	 * <t>lista: - {@link AlreadyEnteredException}
	 * </ul>
	 */
	public void SetParticipant(Integer which,DCELPtcpn ptcpn) throws AlreadyEnteredException {
		// Throws NullPointerException when ptcpn is null, because its field is read before the
		// call.
		cc.getDiverCtrl().setParticipant(d, ptcpn.ptcpn, which, cc.getDiverCtrl().getEvent(d));
	}

	/**
	 * <ul>
	 * <li>parametrit: <code>Integer</code> hyppylistan tyyppi
	 * <li>paluuarvo: <code>DiveList</code> tekijän hyppylista tai null
	 * </ul>
	 */
	public DCELDiveList Divelist(Integer type) {
		final DiveList dl = cc.getDiverCtrl().getDiveList(d, type);
		return dl == null ? null :  new DCELDiveList(cc,dl,Syncro,this);
	}

	/**
	 * <ul>
	 * <li>parametrit: <code>Integer</code> hypyn järjestysnumero
	 * <li>paluuarvo: <code>Dive</code> hyppy
	 * <t>lista: - {@link IllegalArgumentException}
	 * </ul>
	 */
	public DCELDive Dives(Integer n) {
		final Dive dive = cc.getDiveCtrl().getDive(d,n);

		// A missing dive is an error here, unlike Divelist and Participant, which return null.
		if(dive == null) throw new IllegalArgumentException(n.toString());
		return new DCELDive(cc,dive,Syncro);
	}

	/**
	 * <ul>
	 * <li>parametrit: <code>Integer</code> tiedon indeksi
	 * <t><code>Object</code> tiedon arvo
	 * <li>paluuarvo: <code>Boolean</code> aina tosi
	 * </ul>
	 */
	public boolean SetProperty(Integer id,Object value) {
		// Integers and Booleans pass through unchanged; any other value is taken as a script
		// string and turned into a Java string.
		if (!(value instanceof Integer) && !(value instanceof Boolean)) {
			value = DCELString.toJavaString(value);
		}
		// Always returns true, whatever the store did.
		cc.getDiverCtrl().setPropertyValue(d,null,id, value);
		return true;
	}

	public boolean getAborted() {
		return d.isAborted();
	}

	public boolean getDisqualified() {
		return d.isDisqualified();
	}

	public int getResult() {
		return d.getResult();
	}

	public int getStartPoints() {
		return d.getStartPoints();
	}

	public int getPlacing() {
		return d.getRank();
	}

	public int getPosition() {
		return d.getPosition();
	}

	public boolean getOutsider() {
		return d.isOutsider();
	}

	public int getStatus() {
		// Returns the enum ordinal, so reordering the status enum changes the numbers the script
		// sees.
		return cc.getDiverCtrl().getDiverStatus(d).ordinal();
	}

	public int getCompStatus() {
		return cc.getDiverCtrl().getCompStatus(d).ordinal();
	}

	public int getPhaseResult() {
		return cc.getDiverCtrl().getPhaseResult(d);
	}

	public boolean SetStartPoints(Integer sp) {
		// True only when the controller returned a non-null result.
		return cc.getDiverCtrl().setStartPoints(d, sp, d.getEvent(cc.getDiverCtrl())) != null;
	}

	public boolean SetQualify(Boolean q) {
		d.setQualified(q);
		// The flag is set on the object before storing, so it stays changed in memory even if the
		// store returns null.
		return cc.getDiverCtrl().store(d) != null;
	}

	public boolean SetDive(Integer n, DCELDive other) {
		final DiveCtrl dc = cc.getDiveCtrl();
		final Dive dive = dc.getDive(d,n);

		// Checks that slot n exists before handing over the dive from the other wrapper.
		if(dive == null) throw new IllegalArgumentException(n.toString());

		return dc.setDive(dive, d.getEvent(cc.getDiverCtrl()), d, other.dive) != null;
	}
}
