package raltavio.raltavio.compapi;

import raltavio.raltavio.data.Dive;

/**
 * What the scoring functions read of a dive. Awards, penalty and award cap are in tenths.
 */
public class DiveImpl {

	private final Dive dive;

	public DiveImpl(Dive dive) {
		this.dive = dive;
	}

	// One award per judge position; -1 where none is given.
	public int[] getAwards() {
		// Returns a copy, so the scoring cannot change the stored awards; a dive without awards
		// gives an empty array.
		return dive.getAwards() != null ? dive.getAwards().clone() : new int[0];
	}

	// Deducted from each award.
	public int getPenalty() {
		return dive.getPenalty();
	}

	// The highest award allowed; -1 means none.
	public int getMaxAward() {
		return dive.getMaxAward();
	}
}
