package raltavio.report.print;

import raltavio.report.ReportData;

import java.io.IOException;
import java.io.OutputStream;

/** the {@code StreamReportPrinter} interface prints reports into an output
 *  stream. */
public interface StreamReportPrinter extends ReportPrinter {
    /** return the content-type used to identify this {@code StreamReportPrinter}
     *  in HTTP content-type headers, e.g. {@code application/pdf}. */
    public String getContentType ();
    /** return the file name extension as used by this {@code StreamReportPrinter}
     *  implementation. */
    public String getFileNameExtension ();

    /**
     * print the reports using the given pageCfg and report, writing it to the
     * output stream.
     * @param output the output stream to be used for writing.
     * @param pageCfg the page config object, which should be considered only a
     *            hint for layouting.
     * @param reports the report data to be rendered.
     * @throws IOException in case an I/O error occured during writing.*/
    public void print (OutputStream output,
                       PageConfig pageCfg,
                       ReportData reports)
            throws IOException;
}
