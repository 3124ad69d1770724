package raltavio.report.print.spdl;

import java.awt.Image;

/** the printer interface abstracts away printing onto pages. it contains
 *  facilities for accessing page measurements, methods to get text
 *  dimensions and methods to draw items onto the current page. */
public interface DCPrinter {

    /** appends the given {@code PrtHook} to the list of page hooks, which are
     *  called in the order of appending right before showing the page. */
    public void addPageHook (PrtHook hook);

    /** removes the given {@code PrtHook} from the list of page hooks. */
    public void removePageHook (PrtHook hook);

    /** returns the page's width. */
    public double getPageWidth ();

    /** returns the page's height. */
    public double getPageHeight ();

    /** returns the text metrics for the given string. */
    public TextMetrics getTextMetrics (String str);

    /** returns the font metrics for the current font. */
    public FontMetrics getFontMetrics ();

    /** returns the current page number. */
    public int getPageNumber ();

    /** sets the font to be used for the next text operation. */
    public void setFont (String family,
                         double size,
                         FontSlant slant,
                         FontWeight weight);

    /** sets the next line width to be used in a painting operation. */
    public void setLineWidth (double width);

    /** sets the next RGB color to be used in a painting operation. */
    public void setColorRGB8 (int red, int green, int blue);

    /** draws a line from (x1/y1) to (x2/y2). */
    public void drawLine (double x1, double y1,
                          double x2, double y2);

    /** draw a rectangle from (x/y) with a a width of w and a height of h. */
    public void drawRectangle (double x, double y,
                               double w, double h);

    /** draws a single line of text at the position specified by x and y. */
    public void drawText (double x, double y, String text);

    /** draw an image at {@code x} and {@code y}. */
    public void drawImage (double x, double y, Image image);

    /** draw an image at {@code x} and {@code y} with {@code w} and
     *  {@code h}. */
    public void drawImage (double x, double y, double w, double h, Image image);

    /** tells the printer to finish the current page. */
    public void finishPage () throws PrtException;

    /** tells the printer to close the current printing operation. */
    public void finishDocument () throws PrtException;

    // --- structures
    /** font "slant" constants. */
    public enum FontSlant {
        /** regular font. */
        normal (java.awt.Font.PLAIN),

        /** italic font. */
        italic (java.awt.Font.ITALIC);

        /** internal font style value for JAVA AWT usage. */
        public final int awtStyle;

        /** constructs a new font slant enumeration entry. */
        private FontSlant (final int style) {
            // the AWT style bits of slant and weight are meant to be OR-combined into a single
            // font style.
            this.awtStyle = style;
        }
    }

    /** font "weight" constants. */
    public enum FontWeight {
        /** regular font. */
        normal (java.awt.Font.PLAIN),

        /** bold font. */
        bold (java.awt.Font.BOLD);

        /** internal font style value for JAVA AWT usage. */
        public final int awtStyle;

        /** constructs a new font weight enumeration entry. */
        private FontWeight (final int style) {
            // plain is 0, so normal weight adds no bits when OR-ed with a slant.
            this.awtStyle = style;
        }
    }

    /** the metrics of a font: ascent, descent and height. */
    public class FontMetrics {
        /** the computed ascent of the font metrics. */
        public double ascent ;

        /** the computed descent of the font metrics. */
        public double descent ;

        /** the computed height of the font metrics. */
        public double height ;
    }


    /** the metrics for a single piece of text. */
    public class TextMetrics {
        /** the width of the measured text. */
        public double width ;

        /** the height of the measured text. */
        public double height ;

        /** constructs an empty {@code TextMetrics} object. */
        public TextMetrics () {
        }

        /** constructs a new {@code TextMetrics} object. */
        public TextMetrics (final double width, final double height) {
            // both values are in the printer's page units, which are points for GraphicsPrinter.
            this.width = width;
            this.height = height;
        }
    }
}
