package raltavio.raltavio;

/**
 * A ruleset could not be found, loaded or run.
 */
public class RulesetException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RulesetException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, e.g. the script error that stopped a ruleset driver from starting.
	 */
	public RulesetException(String message, Throwable cause) {
		super(message, cause);
	}
}
