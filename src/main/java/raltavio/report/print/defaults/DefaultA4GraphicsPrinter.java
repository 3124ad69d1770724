/*
 * Sets up a printer that lays reports out on A4 media by passing them through the a4.xslt
 * stylesheet kept beside this class, on top of the SPDLPrinter base. The constructor loads the
 * stylesheet and registers the shared report string bundle before any report is printed. The other
 * methods let callers identify the printer, read its fixed media and ask whether it can handle a
 * report type.
 */
package raltavio.report.print.defaults;

import raltavio.report.print.GraphicsReportPrinter;
import raltavio.report.print.SPDLPrinter;

import java.awt.Dimension;
import java.awt.PageAttributes;
import java.util.ResourceBundle;

import javax.xml.transform.TransformerException;

/**
 * Default graphics printer for A4 page size.
 */
public class DefaultA4GraphicsPrinter extends SPDLPrinter implements GraphicsReportPrinter {

    /**
     * A single Media shared by all instances, pairing the "A4" label and media type with a
     * Dimension of width 595 and height 842.
     */
    private static final Media MEDIA = new Media("A4", PageAttributes.MediaType.A4, new Dimension(595, 842));

    public DefaultA4GraphicsPrinter() throws TransformerException {
        // getResourceAsStream resolves the bare name relative to this class's package, so the
        // stylesheet must sit in raltavio/report/print/defaults on the classpath.
        super(DefaultA4GraphicsPrinter.class.getResourceAsStream("a4.xslt"));
        addResourceBundle("raltavio.report.strings");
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
        // The bundle is looked up on every call using the default locale, and a missing bundle or
        // key raises MissingResourceException.
        return ResourceBundle.getBundle("raltavio.report.print.defaults.strings").getString("printer.a4gfx.name");
    }

    public Media getMedia() {
        return MEDIA;
    }

    public boolean supportsReport(Class<?> reportClass) {
        // Matching is by exact fully qualified name, so subclasses of the twelve listed reports
        // are rejected and none of those classes has to be referenced here.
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
