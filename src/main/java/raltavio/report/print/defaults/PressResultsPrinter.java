/*
 * Produces plain-text press results by applying the press-results.xslt stylesheet packaged beside
 * this class, writing text/plain output with a txt extension. It accepts only the results report.
 * Printing delegates to the inherited two-argument print, with page settings dropped.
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
 * Press results text printer.
 */
public class PressResultsPrinter extends XSLTPrinter implements StreamReportPrinter {

    public PressResultsPrinter() throws TransformerException {
        // Unlike the other default printers, this constructor registers no resource bundle after
        // loading the stylesheet, which is resolved relative to this package.
        super(PressResultsPrinter.class.getResourceAsStream("press-results.xslt"));
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        return getClass().getName();
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return ResourceBundle.getBundle("raltavio.report.print.defaults.strings").getString("printer.press_results.name");
    }

    public String getContentType() {
        return "text/plain";
    }

    public String getFileNameExtension() {
        return "txt";
    }

    public void print(OutputStream output, PageConfig pageCfg, ReportData report) throws IOException {
        // pageCfg is ignored
        print(output, report);
    }

    public boolean supportsReport(Class<?> reportClass) {
        // The match is on the exact class name, so only raltavio.report.ResultsReport itself is
        // accepted and its subclasses are not.
        return "raltavio.report.ResultsReport".equals(reportClass.getName());
    }
}
