package raltavio.report;

/** thrown when a report cannot be built or published. */
public class ReportException extends Exception {
    /**
     * Exceptions are Serializable; a fixed id keeps the serialized form stable.
     */
    private static final long serialVersionUID = 1L;

    /** constructs a new report exception with the message shown to the user. */
    public ReportException (final String message) {
        super (message);
    }
}
