package raltavio.report.print;

/** a report printer renders report data of the report types it supports. */
public interface ReportPrinter {
    /** return the unique identifier of this printer. */
    public String getId ();

    /** return the localized name of this printer. */
    public String getName ();

    /** return whether this printer can render reports built by the report
     *  class {@code reportClass}. */
    public boolean supportsReport (Class<?> reportClass);
}
