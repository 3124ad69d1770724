package raltavio.report.print;

/** the service through which a module hands its report printers to the
 *  application (see {@code java.util.ServiceLoader}). */
public interface ReportPrinterProvider {
    /** return the printers of this provider; printers that fail to build are
     *  left out, this method never throws. */
    public Iterable<? extends ReportPrinter> getReportPrinters ();
}
