package raltavio.report;

import java.util.Locale;

import javax.xml.transform.Result;

import org.w3c.dom.Document;

/** generic object allowing read-access to report data from various data sources.
 *  immutable data-oriented XML thing, can be converted to XML. */
public interface ReportData {
    /** fetch the locale of this report data, to be used when formatting values
     *  for presentation. */
    public Locale getLocale ();

    /** read the reports into an array. the array should (but does not have to) be
     *  returned as-is. */
    public <T> T[] get (T[] array);

    /** create a new {@code Document} object and store the object's XML
     *  representation within. */
    public Document getDocument ();

    /** serialize this {@code ReportData} into the {@code Result}. */
    public void toXML (Result result);
}
