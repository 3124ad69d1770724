package raltavio.raltavio.data;

/**
 * A judge or referee; events refer to judges by pk.
 */
public class Judge extends Person {

	/**
	 * Adds nothing to Person; the type alone tells judges from participants.
	 */
	private static final long serialVersionUID = 1L;
}
