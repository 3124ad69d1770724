// Stands in for dcel.InvalidProgramException of the DCEL script interpreter, which cannot be had: a script that fails while it runs.
package dcel;

public class InvalidProgramException extends Exception {

	public InvalidProgramException(String message, Throwable cause) {
		super(message, cause);
	}
}
