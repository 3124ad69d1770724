package raltavio.competition;

import java.io.Serializable;

/**
 * A dive as the rules see it: a FINA number in parts, or a ruleset-specific dive given by two
 * numbers that the ruleset chooses.
 */
public class DiveNumber implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only by setRulesetSpecific and never cleared; the FINA fields keep whatever they held.
	 */
	private boolean rulesetSpecific;
	private int group, direction, halfSomersaults, halfTwists;
	private boolean flying;
	/**
	 * A letter such as 'B'; FINA2013 accepts only 'A' to 'D'.
	 */
	private char position;
	private int data1, data2;

	/**
	 * Leaves every number 0 and the dive not ruleset-specific.
	 */
	public DiveNumber() {
	}

	/**
	 * @param group 1 forward .. 6 armstand
	 * @param direction 1 forward, 2 back, 3 reverse, 4 inward; for groups 1-4 the group itself
	 * @param position 'A' to 'D'
	 */
	public DiveNumber(int group, int direction, boolean flying, int halfSomersaults, int halfTwists,
			char position) {
		this.group = group;
		this.direction = direction;
		this.flying = flying;
		this.halfSomersaults = halfSomersaults;
		this.halfTwists = halfTwists;
		this.position = position;
	}

	/** The last two values are kept for the ruleset but not used here. */
	public void setRulesetSpecific(int data1, int data2, int data3, int data4) {
		// Only data1 and data2 are stored; data3 and data4 are not kept.
		rulesetSpecific = true;
		this.data1 = data1;
		this.data2 = data2;
	}

	public boolean isRulesetSpecific() {
		return rulesetSpecific;
	}

	public int getRulesetSpecificData1() {
		return data1;
	}

	public int getRulesetSpecificData2() {
		return data2;
	}

	public int getGroup() {
		return group;
	}

	public int getDirection() {
		return direction;
	}

	public boolean isFlying() {
		return flying;
	}

	public int getHalfSomersaults() {
		return halfSomersaults;
	}

	public int getHalfTwists() {
		return halfTwists;
	}

	public char getPosition() {
		return position;
	}
}
