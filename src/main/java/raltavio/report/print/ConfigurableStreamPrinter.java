package raltavio.report.print;

import raltavio.report.ReportData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import javax.xml.transform.TransformerException;

/** this generic report printer interprets the XML output of
 *  {@code ReportData} using an in-object configured XSLT stylesheet.
 *  @see XSLTPrinter */
public class ConfigurableStreamPrinter extends XSLTPrinter
        implements StreamReportPrinter {

    /** the unique identifier of this report printer. */
    private final String id;

    /** the textual name of this report printer. */
    private final String name;

    /** the HTTP content-type of this report printer. */
    private final String contentType;

    /** the file name extension for this report printer. */
    private final String fileNameExtension;

    /** the supported report types. */
    private final Set<Class<?>> reportTypes;

    /** the resource loader to be used to resolve resources. */
    private final ClassLoader resourceLoader;

    /** constructs a new configurable stream printer.
     *  @param id the unique identifier of this report printer.
     *  @param name the textual name of this report printer.
     *  @param contentType the HTTP content-type of this report printer.
     *  @param fileNameExtension the file name extension for this report
     *            printer.
     *  @param reportTypes a set of classes denoting the supported report types.
     *  @param stylesheet the stylesheet InputStream to be used.
     *  @param resourceLoader the class loader used to resolve resources.
     *  @throws TransformerException in case the XSLT preparation fails. */
    public ConfigurableStreamPrinter (final String id,
                                      final String name,
                                      final String contentType,
                                      final String fileNameExtension,
                                      final Set<Class<?>> reportTypes,
                                      final InputStream stylesheet,
                                      final ClassLoader resourceLoader)
            throws TransformerException {
        // the stylesheet is compiled by the superclass before any field is set, so a bad
        // stylesheet fails construction.
        super (stylesheet);
        this.id = id;
        this.name = name;
        this.contentType = contentType;
        this.fileNameExtension = fileNameExtension;
        // the set is held by reference, so later changes by the caller change which report types
        // are supported.
        this.reportTypes = reportTypes;
        this.resourceLoader = resourceLoader;
    }

    /** @see ReportPrinter#getId() */
    @Override
    public String getId () {
        return id;
    }

    /** @see ReportPrinter#getName() */
    @Override
    public String getName () {
        return name;
    }

    /** @see StreamReportPrinter#getContentType() */
    @Override
    public String getContentType () {
        return contentType;
    }

    /** @see StreamReportPrinter#getFileNameExtension() */
    @Override
    public String getFileNameExtension () {
        return fileNameExtension;
    }

    /**
     * satisfies the stream printer interface by delegating to the inherited two-argument print.
     */
    @Override
    public void print (final OutputStream output,
                       final PageConfig pageCfg,
                       final ReportData report)
            throws IOException {
        /* the page config is not used; the stylesheet alone defines the
         * output layout. */
        print (output, report);
    }

    /** @see ReportPrinter#supportsReport(Class) */
    @Override
    public boolean supportsReport (final Class<?> reportClass) {
        // matches exact classes only; a subclass of a listed type is not supported unless it is
        // listed too.
        return reportTypes.contains (reportClass);
    }

    /**
     * overridden only to make the inherited method public, so configuration code can register
     * bundles on this printer.
     */
    @Override
    public void addResourceBundle (final String resourceBundleName) {
        super.addResourceBundle (resourceBundleName);
    }

    // ---
    // --- from XSLTPrinter
    @Override
    protected ClassLoader getResourceLoader () {
        // supplies the configured loader to the superclass for resolving stylesheet resources.
        return this.resourceLoader;
    }
}
