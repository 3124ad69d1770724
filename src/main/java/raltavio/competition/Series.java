package raltavio.competition;

/**
 * Series values of the competition rules.
 */
public final class Series {

	private Series() {
	}

	/** The height a dive is made from; PLATFORM is 10 m. */
	public enum Height {
		/**
		 * FINA2013 indexes its somersault table by ordinal, so this order must stay.
		 */
		ONE_METER, THREE_METERS, FIVE_METERS, SEVEN_HALF_METERS, PLATFORM
	}
}
