package raltavio.report.print;

import java.io.InputStream;
import java.util.Set;

import javax.xml.transform.TransformerException;

/** a graphics report printer configured in-object: it draws the supported
 *  report types with an SPDL stylesheet onto pages of a given media.
 *  @see SPDLPrinter */
public class ConfigurableSPDLGraphicsPrinter extends SPDLPrinter
        implements GraphicsReportPrinter {

    /** the unique identifier of this report printer. */
    private final String id;

    /** the textual name of this report printer. */
    private final String name;

    /** the media of the pages. */
    private final Media media;

    /** the supported report types. */
    private final Set<Class<?>> reportTypes;

    /** the class loader used to resolve resources. */
    private final ClassLoader resourceLoader;

    /** constructs a new configurable graphics printer.
     *  @throws TransformerException in case the stylesheet does not compile. */
    public ConfigurableSPDLGraphicsPrinter (final String id,
                                            final String name,
                                            final Media media,
                                            final Set<Class<?>> reportTypes,
                                            final InputStream stylesheet,
                                            final ClassLoader resourceLoader)
            throws TransformerException {
        // the stylesheet is compiled before the fields below are set, so resourceLoader is still
        // null while the super constructor runs.
        super (stylesheet);
        this.id = id;
        this.name = name;
        this.media = media;
        this.reportTypes = reportTypes;
        this.resourceLoader = resourceLoader;
    }

    @Override
    public String getId () {
        return id;
    }

    @Override
    public String getName () {
        return name;
    }

    @Override
    public Media getMedia () {
        return media;
    }

    @Override
    public boolean supportsReport (final Class<?> reportClass) {
        // matches exact classes only; a subclass of a listed report class is not supported unless
        // listed itself.
        return reportTypes.contains (reportClass);
    }

    /** made public so that configuration code can register bundles. */
    @Override
    public void addResourceBundle (final String resourceBundleName) {
        // the bundle is only recorded here; it is loaded through resourceLoader at print time.
        super.addResourceBundle (resourceBundleName);
    }

    @Override
    protected ClassLoader getResourceLoader () {
        // used both for resource bundles and for the image sources of the stylesheet.
        return resourceLoader;
    }
}
