package raltavio.raltavio.dcel;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.data.Dive;

/**
 * Script-facing wrapper of one dive; in synchro events it also holds the partner's dive of the
 * same round.
 */
public class DCELDive {

	final Dive dive;
	final Dive sdive;

	DCELDive(CompetitionCtrl cc, Dive dive, boolean syncro) {
		this.dive = dive;
		// The partner dive is looked up once, when the wrapper is made; outside synchro sdive
		// stays null.
		sdive = syncro ? cc.getDiveCtrl().getPartnerDive(dive) : null;
	}
}
