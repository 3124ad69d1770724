package raltavio.raltavio.compapi;

import raltavio.raltavio.data.Dive;

/**
 * A synchro dive: the awards of the whole panel are on the dive; the scoring reads nothing of the
 * partner's dive.
 */
public class SyncroDiveImpl extends DiveImpl {

	/**
	 * partner is taken but not kept; only the awards on part 0 are read.
	 */
	public SyncroDiveImpl(Dive dive, Dive partner) {
		super(dive);
	}
}
