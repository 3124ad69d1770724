package raltavio.raltavio;

/**
 * The participant already has an entry in the event.
 */
public class AlreadyEnteredException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so whoever enters a participant must handle a second entry.
	 */
	public AlreadyEnteredException(String message) {
		super(message);
	}
}
