package raltavio.report.print;

import raltavio.report.ReportData;

import java.awt.Dimension;
import java.awt.PageAttributes.MediaType;

/** a report printer drawing pages of a fixed media onto a
 *  {@code GraphicsPrintContext}. */
public interface GraphicsReportPrinter extends ReportPrinter {
    /** return the media this printer lays its pages out for. */
    public Media getMedia ();

    /** draw the {@code report} onto pages of {@code context}; failures of the
     *  context pass as they are, others as unchecked exceptions. */
    public void print (GraphicsPrintContext context,
                       PageConfig pageCfg,
                       ReportData report);

    /** a page media: its type, if known, and its size in points. */
    public static class Media {
        /** the media type, or null. */
        private final MediaType type;

        /** the page size in points. */
        private final Dimension size;

        /** constructs a new media; the {@code name} only labels it in the
         *  configuration. */
        public Media (final String name,
                      final MediaType type,
                      final Dimension size) {
            // the name is not stored.
            this.type = type;
            this.size = size;
        }

        /** return the media type, or null if unknown. */
        public MediaType getType () {
            // PDFReportPrinter maps a null or unlisted type to a custom page of getSize().
            return type;
        }

        /** return the page size in points. */
        public Dimension getSize () {
            // PDFReportPrinter uses this as its canvas size, with one pixel per point.
            return size;
        }
    }
}
