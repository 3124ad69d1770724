/*
 * Holds report data either as a list of report beans or as a ready DOM document, and turns either
 * form into XML. Each constructor sets one of the two fields and leaves the other null, and
 * getDocument and toXML check doc to pick their path. getDocument hands back the stored document,
 * or builds a new empty one and fills it through toXML. toXML copies a stored document with a
 * plain transformer, or wraps the beans in a Report root element and marshals them with JAXB.
 */
package raltavio.report;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;

/** this class implements {@code ReportData}, and auto-converts a list of
 *  report beans to XML, and also handles pre-serialized XML data. */
public class DefaultReportData implements ReportData {
    private final Locale locale;

    /** the list of report parts. */
    private final List<?> reports;

    /** the pre-serialized XML document. */
    private final Document doc;

    /** constructs a new report data object. */
    public <T> DefaultReportData (final Locale locale,
                                  final List<T> reports) {
        this.locale = locale;
        this.reports = reports;
        // A null doc marks the bean-list form, which toXML serializes by marshalling.
        this.doc = null;
    }

    public DefaultReportData (final Locale locale,
                              final Document doc) {
        this.locale = locale;
        this.doc = doc;
        this.reports = null;
    }

    /** @see ReportData#getLocale() */
    @Override
    public Locale getLocale () {
        return locale;
    }

    /** @see ReportData#get(T[]) */
    @Override
    public <T> T[] get (final T[] array) {
        // List.toArray fills the given array if it is large enough; otherwise it returns a new
        // array of the same runtime type.
        return reports.toArray(array);
    }

    @Override
    public Document getDocument () {
        if (this.doc != null) {
            return this.doc;
        } else {
            final Document doc;

            try {
                DocumentBuilderFactory dbf =
                    DocumentBuilderFactory.newInstance ();
                dbf.setNamespaceAware (true);
                doc = dbf.newDocumentBuilder ().newDocument ();
            } catch (final ParserConfigurationException ex) {
                throw new RuntimeException (ex);
            }

            // Without a stored document, each call builds and fills a separate new document.
            toXML (new DOMResult (doc));
            return doc;
        }
    }

    @Override
    public void toXML (final Result result) {
        if (doc != null) {
            try {
                // A transformer created without a stylesheet copies the source document unchanged
                // into the result.
                Transformer t = TransformerFactory.newInstance ().newTransformer ();
                t.transform (new DOMSource (doc), result);
            } catch (final TransformerException ex) {
                throw new RuntimeException (ex);
            }
        } else {
            try {
                // the JAXB context is built on every call, from Report and the classes of the parts.
                final Set<Class<?>> classes = new HashSet<Class<?>> ();
                classes.add (Report.class);
                // The set drops duplicates, so three parts of two classes add two entries, three
                // with Report. An empty list leaves only Report.
                for (final Object part : reports) {
                    classes.add (part.getClass ());
                }
                final JAXBContext jaxb = JAXBContext.newInstance (
                    classes.toArray (new Class<?>[0]));
                final Marshaller m = jaxb.createMarshaller ();
                m.marshal (new Report (reports), result);
            } catch (final JAXBException ex) {
                throw new RuntimeException (ex);
            }
        }
    }

    // ---
    // --- definitions for XML-generation of ReportParts.
    @XmlRootElement (name = "report")
    public static class Report {
        // With lax, parts whose class the JAAXB context knows are written as their own elements,
        // which is why toXML registers every part class.
        @XmlAnyElement (lax = true)
        public Object[] parts;

        // JAXB creates the object through a no-argument constructor.
        private Report () {
        }

        public Report (List<?> parts) {
            // The list is copied into an array here, so later changes to the list do not reach
            // this Report.
            this.parts = parts.toArray ();
        }
    }
}
