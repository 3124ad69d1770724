package raltavio.raltavio.dcel;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.data.DiveList;

/**
 * Script-facing wrapper of a diver's dive list; no member is asked of it yet.
 */
public class DCELDiveList {

	/**
	 * Takes its arguments but keeps none of them.
	 */
	DCELDiveList(CompetitionCtrl cc, DiveList list, boolean syncro, DCELDiver owner) {
	}
}
