package raltavio.report.print.spdl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** {@code GraphicsPrinter} implements the {@code DCPrinter} service on top of
 *  a {@code java.awt.Graphics} printing context. */
public class GraphicsPrinter implements DCPrinter {
    /**
     * null until the first non-Graphics2D context is checked; after that it records whether the
     * reflective route works.
     */
    private Boolean g2Capable;
    /**
     * cached so later pages can reuse the same reflective access.
     */
    private Method g2Method;

    /** the page provider. */
    private final PageProvider pageProvider;

    /** the width of the current page in points. */
    private final double pageWidth;

    /** the height of the current page in points. */
    private final double pageHeight;

    /** the resolution of the page. */
    private final int res;

    /** the currently active {@code Graphics} object. */
    private Graphics g;

    /** the currently active {@code Graphics2D} object. */
    private Graphics2D g2;

    /** the list of page hooks. this list is maintained by {@code addPageHook}
     *  and {@code removePageHook}, and called from {@code finishPage}. */
    private final List<PrtHook> pageHooks = new ArrayList<PrtHook> ();

    /** the page-number. */
    private int pn = 1;

    /** the font to be restored upon starting a new page. */
    private Font lastFont;

    /** the color to be restored upon starting a new page. */
    private Color lastColor;

    /** the stroke to be restored upon starting a new page. */
    private Stroke lastStroke;

    /** constructs a new {@code GraphicsPrinter} object.
     *  @param pageSize the size of the page to be printed in pixels. */
    public GraphicsPrinter (final PageProvider pageProvider,
                            final Dimension pageSize,
                            final int pageResolution) {
        this.pageProvider = pageProvider;
        this.res = pageResolution;
        // converts pixels to points, e.g. 600 px at 72 dpi gives 600 points, and at 144 dpi gives
        // 300 points.
        pageWidth = pageSize.width * 72.0 / res;
        pageHeight = pageSize.height * 72.0 / res;
    }

    /** returns a point coordinate in pixel-resolution. */
    private int topx (final double pos) {
        // the reverse of the constructor's conversion, truncated toward zero: 10 pt at 300 dpi
        // gives 41 px.
        return (int) ((this.res * pos) / 72.f);
    }

    private float topxf (final double pos) {
        return (float) ((this.res * pos) / 72.f);
    }

    private double topxd (final double pos) {
        return (this.res * pos) / 72.f;
    }

    /** returns a pixel-resolution coordinate in points-coordinates. */
    private double topt (final int pos) {
        return (pos * 72.0) / res;
    }

    /** returns a pixel-resolution coordinate in points-coordinates. */
    private double topt (final double pos) {
        // the float 72 gives float-level precision here, unlike the int overload.
        return (pos * 72.f) / res;
    }

    /** returns the graphics of the current page, beginning a new page and
     *  restoring the last font, color and stroke if none is active. */
    private Graphics getGfx () {
        // pages open lazily on the first drawing call, so finishPage with nothing drawn emits no
        // page.
        if (this.g == null) {
            this.g = this.pageProvider.beginPage ();

            if (this.g instanceof Graphics2D) {
                this.g2 = (Graphics2D) this.g;
            } else if (this.g2Capable == null) {
                // a proxy print context may wrap a Graphics2D behind its own accessor, which is
                // reached by reflection.
                if (this.g.getClass ().getName ().equals ("sun.print.ProxyPrintGraphics")) {
                    try {
                        this.g2Method = this.g.getClass ().getMethod ("getGraphics");
                        this.g2 = (Graphics2D) this.g2Method.invoke (this.g);
                        this.g2Capable = Boolean.TRUE;
                    } catch (final Exception ex) {
                        this.g2Capable = Boolean.FALSE;
                    }
                } else {
                    this.g2Capable = Boolean.FALSE;
                }
            } else if (this.g2Capable.booleanValue ()) {
                // later pages reuse the method cached on the first page; a failed call falls back
                // to plain Graphics drawing.
                try {
                    this.g2 = (Graphics2D) g2Method.invoke (this.g);
                } catch (Exception ex) {
                    this.g2 = null;
                }
            }

            // a new page context starts with its own defaults, so the last font, color and stroke
            // are set again.
            if (this.lastFont != null) {
                this.g.setFont (this.lastFont);
            }
            
            if (this.lastColor != null) {
                this.g.setColor (this.lastColor);
            }
            
            if (this.lastStroke != null && this.g2 != null) {
                this.g2.setStroke (this.lastStroke);
            }
        }

        return this.g;
    }

    /** @see DCPrinter#addPageHook(PrtHook) */
    @Override
    public void addPageHook (final PrtHook hook) {
        this.pageHooks.add (hook);
    }

    /** @see DCPrinter#removePageHook(PrtHook) */
    @Override
    public void removePageHook (final PrtHook hook) {
        this.pageHooks.remove (hook);
    }

    /** @see DCPrinter#getPageNumber() */
    @Override
    public int getPageNumber () {
        return this.pn;
    }

    /** @see DCPrinter#getPageWidth() */
    @Override
    public double getPageWidth () {
        return this.pageWidth;
    }

    /** @see DCPrinter#getPageHeight() */
    @Override
    public double getPageHeight () {
        return this.pageHeight;
    }

    /** @see DCPrinter#getFontMetrics() */
    @Override
    public DCPrinter.FontMetrics getFontMetrics () {
        final java.awt.FontMetrics fm = getGfx ().getFontMetrics ();
        final DCPrinter.FontMetrics rv = new DCPrinter.FontMetrics ();

        rv.ascent = topt (fm.getAscent ());
        rv.descent = topt (fm.getDescent ());
        rv.height = topt (fm.getHeight ());
        return rv;
    }

    /** @see DCPrinter#getTextMetrics(String) */
    @Override
    public DCPrinter.TextMetrics getTextMetrics (final String text) {
        final DCPrinter.TextMetrics tm = new DCPrinter.TextMetrics ();
        final Rectangle2D rect =
            getGfx ().getFontMetrics ().getStringBounds (text, getGfx ());
        tm.width = topt (rect.getWidth ());
        tm.height = topt (rect.getHeight ());
        return tm;
    }

    /** @see DCPrinter#setFont(String, double, DCPrinter.FontSlant, DCPrinter.FontWeight) */
    @Override
    public void setFont (final String family,
                         final double size,
                         final DCPrinter.FontSlant slant,
                         final DCPrinter.FontWeight weight) {
        // style bits from slant and weight are OR-combined; deriveFont then applies the fractional
        // size the int constructor dropped.
        Font font = new Font (family, slant.awtStyle | weight.awtStyle, topx (size));
        font = font.deriveFont (topxf (size));

        this.lastFont = font;
        getGfx ().setFont (font);
    }

    /** @see DCPrinter#setLineWidth(double) */
    @Override
    public void setLineWidth (final double width) {
        // called only so that g2 is set up before it is checked.
        getGfx ();

        // without Graphics2D capabilities the line width is ignored.
        if (this.g2 != null) {
            // stored even when drawn later, so the stroke carries over to new pages.
            this.lastStroke = new BasicStroke (topxf (width));
            this.g2.setStroke (this.lastStroke);
        }
    }

    /** @see DCPrinter#setColorRGB8(int, int, int) */
    @Override
    public void setColorRGB8 (final int red, final int green, final int blue) {
        final Color c = new Color (red, green, blue);
        this.lastColor = c;
        getGfx ().setColor (c);
    }

    /** @see DCPrinter#drawLine(double, double, double, double) */
    @Override
    public void drawLine (final double x1, final double y1,
                          final double x2, final double y2) {
        getGfx ();

        if (this.g2 != null) {
            this.g2.draw (new Line2D.Double (
                topxd (x1), topxd (y1), topxd (x2), topxd (y2)));
        } else {
            this.g.drawLine (
                topx (x1), topx (y1), topx (x2), topx (y2));
        }
    }

    /** @see DCPrinter#drawRectangle(double, double, double, double) */
    @Override
    public void drawRectangle (final double x1, final double y1,
                               final double w, final double h) {
        getGfx ();

        if (this.g2 != null) {
            this.g2.draw (new Rectangle2D.Double (
                topxd (x1), topxd (y1), topxd (w), topxd (h)));
        } else {
            this.g.drawRect (
                topx (x1), topx (y1), topx (w), topx (h));
        }
    }

    /** @see DCPrinter#drawText(double, double, String) */
    @Override
    public void drawText (final double x, final double y, final String text) {
        getGfx ();

        if (this.g2 != null) {
            // Graphics2D takes float coordinates; the plain Graphics fallback truncates to whole
            // pixels.
            this.g2.drawString (text, topxf (x), topxf (y));
        } else {
            this.g.drawString (text, topx (x), topx (y));
        }
    }

    /** @see DCPrinter#drawImage(double, double, Image) */
    @Override
    public void drawImage (final double x, final double y, final Image image) {
        getGfx ().drawImage (image, topx (x), topx (y), null);
    }

    /** @see DCPrinter#drawImage(double, double, double, double, Image) */
    @Override
    public void drawImage (final double x, final double y,
                           final double w, final double h,
                           final Image image) {
        getGfx ().drawImage (image, topx (x), topx (y), topx (w), topx (h), null);
    }

    /** @see DCPrinter#finishPage() */
    @Override
    public void finishPage () throws PrtException {
        if (this.g != null) {
            // hooks run in the order they were added, before the page is handed back to the
            // provider.
            for (final PrtHook hook : this.pageHooks) {
                hook.run (this);
            }

            this.pageProvider.endPage ();
            // clearing g and g2 makes the next drawing call open a fresh page with its own
            // contexts.
            this.g = null;
            this.g2 = null;
            this.pn++;
        }
    }

    /** @see DCPrinter#finishDocument() */
    @Override
    public void finishDocument () {
        // only the page counter is reset; the font, color and stroke still carry over into a
        // following document.
        this.pn = 1;
    }

    /** this interface allows client code to provide capabilities to
     *  {@code GraphicsPrinter} in order to allow it to properly begin and end
     *  pages. */
    public interface PageProvider {
        /** begin a new page. this method is allowed to return a new gfx
         *  context each time it is called. */
        public Graphics beginPage ();

        /** finish a page. */
        public void endPage ();
    }
}
