package raltavio.report.print;

import raltavio.report.ReportData;
import raltavio.report.print.spdl.DCPrinter;
import raltavio.report.print.spdl.GraphicsPrinter;
import raltavio.report.print.spdl.PrtException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** the {@code SPDLPrinter} draws reports with a stylesheet whose output is a
 *  simple page description, in points from the top left corner:
 *  <pre>
 *  &lt;spdl&gt;
 *    &lt;page&gt;
 *      &lt;font family="SansSerif" size="9" slant="normal|italic" weight="normal|bold"/&gt;
 *      &lt;color r="0" g="0" b="0"/&gt;
 *      &lt;stroke width="0.5"/&gt;
 *      &lt;text x="" y="" align="left|center|right"&gt;text &lt;page-number/&gt;&lt;/text&gt;
 *      &lt;line x1="" y1="" x2="" y2=""/&gt;
 *      &lt;rect x="" y="" w="" h=""/&gt;
 *      &lt;image x="" y="" w="" h="" src="resource or file"/&gt;
 *    &lt;/page&gt;
 *  &lt;/spdl&gt;</pre>
 *  text y is the baseline; font, color and stroke carry over to later pages.
 *  the images of the {@code PageConfig} are drawn on top of each page. */
public abstract class SPDLPrinter extends XSLTPrinter {
    /** constructs a new printer with the given stylesheet.
     *  @see XSLTPrinter#XSLTPrinter(InputStream) */
    protected SPDLPrinter (final InputStream stylesheet)
            throws TransformerException {
        super (stylesheet);
    }

    /** draws {@code report} onto the pages of {@code context}.
     *  @see GraphicsReportPrinter#print(GraphicsPrintContext, PageConfig, ReportData) */
    public void print (final GraphicsPrintContext context,
                       final PageConfig pageCfg,
                       final ReportData report) {
        final DOMResult spdl = new DOMResult ();
        try {
            // transform errors become unchecked, as print declares no checked exception.
            newTransformer (report).transform (
                new DOMSource (report.getDocument ()), spdl);
        } catch (final TransformerException ex) {
            throw new IllegalStateException (ex.getMessageAndLocation (), ex);
        }

        final GraphicsPrinter prt = new GraphicsPrinter (
            context, context.getPageDimension (), context.getPageResolution ());
        // firstPageOnly images go only on the page the printer numbers 1.
        prt.addPageHook (printer -> {
            for (final PageConfig.ReportImage img : pageCfg.getImages ()) {
                if (!img.firstPageOnly || printer.getPageNumber () == 1) {
                    printer.drawImage (img.x, img.y, img.width, img.height, img.image);
                }
            }
        });

        try {
            // every element child of the root counts as a page whatever its name; text between
            // them is skipped.
            final Element root = ((Document) spdl.getNode ()).getDocumentElement ();
            for (Node page = root.getFirstChild (); page != null;
                    page = page.getNextSibling ()) {
                if (page instanceof Element) {
                    for (Node n = page.getFirstChild (); n != null;
                            n = n.getNextSibling ()) {
                        if (n instanceof Element) {
                            draw (prt, (Element) n);
                        }
                    }
                    // called once per page element, also for one with nothing to draw.
                    prt.finishPage ();
                }
            }
            prt.finishDocument ();
        } catch (final PrtException ex) {
            throw new IllegalStateException (ex);
        }
    }

    /** draws the element {@code e} of a page. */
    private void draw (final DCPrinter prt, final Element e) {
        switch (e.getTagName ()) {
            case "font":
                // the slant and weight text must equal an enum constant name, else valueOf throws
                // IllegalArgumentException; a missing size fails in num.
                prt.setFont (e.getAttribute ("family"), num (e, "size"),
                    DCPrinter.FontSlant.valueOf (attr (e, "slant", "normal")),
                    DCPrinter.FontWeight.valueOf (attr (e, "weight", "normal")));
                break;
            case "color":
                // components are parsed as decimals and truncated, e.g. "127.9" gives 127.
                prt.setColorRGB8 ((int) num (e, "r"), (int) num (e, "g"), (int) num (e, "b"));
                break;
            case "stroke":
                prt.setLineWidth (num (e, "width"));
                break;
            case "text":
                final StringBuilder text = new StringBuilder ();
                for (Node n = e.getFirstChild (); n != null; n = n.getNextSibling ()) {
                    // any element inside text stands for the page number, e.g. "Page
                    // <page-number/>" on page 3 gives "Page 3".
                    text.append (n instanceof Element
                        ? Integer.toString (prt.getPageNumber ()) : n.getNodeValue ());
                }
                final String align = attr (e, "align", "left");
                double x = num (e, "x");
                // x is the right edge for right and the middle for center: text 40 wide at x 100
                // starts at 60 or 80. Any align other than left or center acts as right.
                if (!"left".equals (align)) {
                    final double width = prt.getTextMetrics (text.toString ()).width;
                    x -= "center".equals (align) ? width / 2 : width;
                }
                prt.drawText (x, num (e, "y"), text.toString ());
                break;
            case "line":
                prt.drawLine (num (e, "x1"), num (e, "y1"), num (e, "x2"), num (e, "y2"));
                break;
            case "rect":
                prt.drawRectangle (num (e, "x"), num (e, "y"), num (e, "w"), num (e, "h"));
                break;
            case "image":
                drawImage (prt, e);
                break;
            default:
                // this is not a PrtException, so it leaves print unwrapped.
                throw new IllegalArgumentException ("SPDL: unknown element " + e.getTagName ());
        }
    }

    /** draws an {@code image} element, loading its source as a resource of
     *  {@code getResourceLoader()}, else as a file. */
    private void drawImage (final DCPrinter prt, final Element e) {
        final String src = e.getAttribute ("src");
        final java.awt.Image image;
        try {
            // a resource of that name wins over a file of the same path; a relative file path
            // resolves against the working directory.
            URL url = getResourceLoader ().getResource (src);
            if (url == null) {
                url = new File (src).toURI ().toURL ();
            }
            image = ImageIO.read (url);
        } catch (final IOException ex) {
            throw new IllegalStateException (src + ": " + ex.getMessage (), ex);
        }
        // h is read only when w is present, and then must be there too.
        if (e.hasAttribute ("w")) {
            prt.drawImage (num (e, "x"), num (e, "y"), num (e, "w"), num (e, "h"), image);
        } else {
            prt.drawImage (num (e, "x"), num (e, "y"), image);
        }
    }

    /** return the attribute {@code name} of {@code e}, or {@code def} if it
     *  is missing. */
    private static String attr (final Element e, final String name, final String def) {
        return e.hasAttribute (name) ? e.getAttribute (name) : def;
    }

    /** return the number in the attribute {@code name} of {@code e}. */
    private static double num (final Element e, final String name) {
        // a missing attribute reads as "" and makes parseDouble throw NumberFormatException.
        return Double.parseDouble (e.getAttribute (name));
    }
}
