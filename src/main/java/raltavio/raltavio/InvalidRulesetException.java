package raltavio.raltavio;

/**
 * A ruleset description or driver is not valid.
 */
public class InvalidRulesetException extends RulesetException {

	private static final long serialVersionUID = 1L;

	/**
	 * A RulesetException, so handlers of RulesetException also catch this one.
	 */
	public InvalidRulesetException(String message) {
		super(message);
	}
}
