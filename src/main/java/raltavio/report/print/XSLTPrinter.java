package raltavio.report.print;

import raltavio.report.ReportData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** the {@code XSLTPrinter} renders the XML of {@code ReportData} with an XSLT
 *  1.0 stylesheet. the stylesheet gets the parameter {@code lang}, the
 *  language of the report, and reads its labels from
 *  {@code document('raltavio:strings')}, a document
 *  {@code <strings><s key="...">text</s>...</strings>} holding the entries
 *  of the added resource bundles, in the report's locale. */
public abstract class XSLTPrinter {
    /** the URI under which the stylesheet finds the strings. */
    private static final String STRINGS_URI = "raltavio:strings";

    /** the compiled stylesheet. */
    private final Templates templates;

    /** the names of the resource bundles, later ones override earlier ones. */
    private final List<String> resourceBundles = new ArrayList<String> ();

    /** constructs a new printer, compiling the stylesheet read from
     *  {@code stylesheet}, which is closed.
     *  @throws TransformerException if the stylesheet is missing or does not
     *          compile. */
    protected XSLTPrinter (final InputStream stylesheet)
            throws TransformerException {
        // a null stream fails here with a configuration error rather than inside the factory.
        if (stylesheet == null) {
            throw new TransformerConfigurationException ("no stylesheet");
        }
        try {
            // compiled once; each print takes its own Transformer from the Templates.
            templates = TransformerFactory.newInstance ().newTemplates (
                new StreamSource (stylesheet));
        } finally {
            try {
                // closed whether or not compilation succeeded.
                stylesheet.close ();
            } catch (final IOException ex) {
                // nothing more is read from it
            }
        }
    }

    /** adds a resource bundle whose strings the stylesheet reads; it is
     *  loaded at print time through {@code getResourceLoader()}. */
    protected void addResourceBundle (final String resourceBundleName) {
        resourceBundles.add (resourceBundleName);
    }

    /** return the class loader that resources are loaded from. not to be
     *  called while constructing. */
    protected ClassLoader getResourceLoader () {
        // subclasses may return a field that is set only after this constructor runs, hence not
        // during construction.
        return getClass ().getClassLoader ();
    }

    /** return a new transformer of the stylesheet, set up for printing
     *  {@code report}. */
    protected Transformer newTransformer (final ReportData report)
            throws TransformerException {
        final Transformer t = templates.newTransformer ();
        // strings are rebuilt for every transformer, so bundles added later apply to the next
        // print.
        final Document strings = getStrings (report.getLocale ());

        // only the language, e.g. "de" for the locale de_CH.
        t.setParameter ("lang", report.getLocale ().getLanguage ());
        // null for any other href leaves it to the processor's default resolution.
        t.setURIResolver ((href, base) ->
            STRINGS_URI.equals (href) ? new DOMSource (strings) : null);
        return t;
    }

    /** renders {@code report} into {@code output}, which is left open. */
    protected void print (final OutputStream output, final ReportData report)
            throws IOException {
        try {
            newTransformer (report).transform (
                new DOMSource (report.getDocument ()), new StreamResult (output));
        } catch (final TransformerException ex) {
            throw new IOException (ex.getMessageAndLocation (), ex);
        }
    }

    /** return the strings document of the resource bundles for
     *  {@code locale}. */
    private Document getStrings (final Locale locale)
            throws TransformerException {
        // later bundles overwrite earlier keys, and the TreeMap emits the s elements sorted by
        // key.
        final Map<String, String> strings = new TreeMap<String, String> ();
        for (final String name : resourceBundles) {
            final ResourceBundle bundle =
                ResourceBundle.getBundle (name, locale, getResourceLoader ());
            for (final String key : bundle.keySet ()) {
                strings.put (key, bundle.getString (key));
            }
        }

        final Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance ().newDocumentBuilder ()
                .newDocument ();
        } catch (final ParserConfigurationException ex) {
            // wrapped to fit the declared TransformerException.
            throw new TransformerConfigurationException (ex);
        }
        final Element root = doc.createElement ("strings");
        doc.appendChild (root);
        for (final Map.Entry<String, String> entry : strings.entrySet ()) {
            final Element s = doc.createElement ("s");
            s.setAttribute ("key", entry.getKey ());
            s.setTextContent (entry.getValue ());
            root.appendChild (s);
        }
        return doc;
    }
}
