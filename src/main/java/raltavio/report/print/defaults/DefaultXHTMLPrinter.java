/*
 * Turns report data into an XHTML document by applying the xhtml.xslt stylesheet packaged next to
 * this class, and offers it as a stream printer producing text/html with an html file extension.
 * The constructor loads the stylesheet and registers the shared report string bundle. Printing
 * then goes through the inherited two-argument print, with page settings dropped.
 */
package raltavio.report.print.defaults;

import raltavio.report.ReportData;
import raltavio.report.print.PageConfig;
import raltavio.report.print.StreamReportPrinter;
import raltavio.report.print.XSLTPrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ResourceBundle;

import javax.xml.transform.TransformerException;

/**
 * Simple XHTML stream printer.
 */
public class DefaultXHTMLPrinter extends XSLTPrinter implements StreamReportPrinter {

    public DefaultXHTMLPrinter() throws TransformerException {
        // The stylesheet name is resolved relative to this class's package, so xhtml.xslt must be
        // on the classpath in the same directory as this class.
        super(DefaultXHTMLPrinter.class.getResourceAsStream("xhtml.xslt"));
        addResourceBundle("raltavio.report.strings");
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        // Using getClass() rather than a literal means a subclass reports its own class name as
        // its id.
        return getClass().getName();
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        // The bundle is looked up on each call using the default locale, and a missing bundle or
        // key throws MissingResourceException.
        return ResourceBundle.getBundle("raltavio.report.print.defaults.strings").getString("printer.xhtml.name");
    }

    public String getContentType() {
        return "text/html";
    }

    public String getFileNameExtension() {
        return "html";
    }

    /**
     * Delegates to the inherited print(output, report), so any IOException from writing the output
     * reaches the caller unchanged.
     */
    public void print(OutputStream output, PageConfig pageCfg, ReportData report) throws IOException {
        // pageCfg is ignored
        print(output, report);
    }

    public boolean supportsReport(Class<?> reportClass) {
        // Runs the same exact-name check over the same twelve report classes as the A4 graphics
        // printer, and a null reportClass throws NullPointerException at getName.
        String reportClassName = reportClass.getName();
        return "raltavio.report.ResultsReport".equals(reportClassName)
            || "raltavio.report.AnalyseResultReport".equals(reportClassName)
            || "raltavio.report.DetailedResultsReport".equals(reportClassName)
            || "raltavio.report.DiveListReport".equals(reportClassName)
            || "raltavio.report.JudgeListReport".equals(reportClassName)
            || "raltavio.report.MedalsReport".equals(reportClassName)
            || "raltavio.report.ProtocolReport".equals(reportClassName)
            || "raltavio.report.PtcpnListReport".equals(reportClassName)
            || "raltavio.report.ScheduleReport".equals(reportClassName)
            || "raltavio.report.StartListReport".equals(reportClassName)
            || "raltavio.report.TeamListReport".equals(reportClassName)
            || "raltavio.report.TeamScoresReport".equals(reportClassName);
    }
}
