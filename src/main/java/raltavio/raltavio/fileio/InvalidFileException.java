package raltavio.raltavio.fileio;

/**
 * The file is not a competition file this program can read; the message is shown to the user.
 */
public class InvalidFileException extends Exception {

	/**
	 * Exceptions are Serializable; a fixed id keeps the serialized form stable.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidFileException(String message) {
		super(message);
	}

	public InvalidFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
