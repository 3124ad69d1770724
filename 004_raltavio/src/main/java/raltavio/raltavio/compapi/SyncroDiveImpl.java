package raltavio.raltavio.compapi;

import raltavio.raltavio.data.Dive;

/**
 * A synchro dive: the awards of the whole panel, with the partner's own dive beside it.
 */
public class SyncroDiveImpl extends DiveImpl {

	private final DiveImpl partner;

	public SyncroDiveImpl(Dive dive, Dive partner) {
		super(dive);
		this.partner = partner != null ? new DiveImpl(partner) : null;
	}

	// The partner's dive, penalty and award cap; null when not known.
	public DiveImpl getPartner() {
		return partner;
	}
}
