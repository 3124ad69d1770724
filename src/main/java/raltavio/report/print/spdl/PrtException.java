package raltavio.report.print.spdl;

/** thrown by a {@code DCPrinter} or a {@code PrtHook} when a page cannot be
 *  printed. */
public class PrtException extends Exception {
    /**
     * Exception is Serializable, so the serial form carries a fixed version.
     */
    private static final long serialVersionUID = 1L;
}
