// Stands in for dcel.ProgramParseException of the DCEL script interpreter, which cannot be had: a script that does not compile.
package dcel;

public class ProgramParseException extends Exception {

	public ProgramParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
