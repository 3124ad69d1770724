package raltavio.raltavio;

/**
 * Awards as rules scripts see them.
 */
public class Award {

	private Award() {
	}

	/** @return the award in tenths, or null for no award */
	public static Object valueOf(raltavio.competition.Award award) {
		// Object so scripts get null or an Integer, e.g. 7.5 as 75.
		return award == null ? null : Integer.valueOf(award.getTenths());
	}
}
