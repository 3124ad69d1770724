package raltavio.report.print;

import raltavio.report.ReportData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.PageAttributes.MediaType;
import java.io.IOException;
import java.io.OutputStream;

import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.pdf.PDFGraphics2D;

/** the {@code PDFReportPrinter} uses a {@code GraphicsReportPrinter} to
 *  generate a printer independent PDF document and writes it to the output
 *  stream. */
public class PDFReportPrinter implements StreamReportPrinter {
    
    /** the graphics printer. */
    private final GraphicsReportPrinter printer;
    
    /** construct a new {@code PDFReportPrinter} for the {@code printer}.
     *  @param printer the graphics printer to be used for rendering the PDF
     *         document. */
    public PDFReportPrinter (final GraphicsReportPrinter printer) {
        this.printer = printer;
    }
    
    /** @see ReportPrinter#getId() */
    @Override
    public String getId () {
        // prefixing the class name keeps this id apart from the wrapped printer's own id.
        return getClass ().getName () + "::" + printer.getId ();
    }
    
    /** @see ReportPrinter#getName() */
    @Override
    public String getName () {
        return "PDF (" + printer.getName () + ")";
    }
    
    // ---
    // --- from ReportPrinter
    
    /** @see ReportPrinter#supportsReport(Class) */
    @Override
    public boolean supportsReport (final Class<?> reportClass) {
        return printer.supportsReport (reportClass);
    }
    
    // ---
    // --- from StreamReportPrinter
    /** @see StreamReportPrinter#getContentType() */
    @Override
    public String getContentType () {
        return "application/pdf";
    }
    
    /** @see StreamReportPrinter#getFileNameExtension() */
    @Override
    public String getFileNameExtension () {
        return "pdf";
    }
    
    /** @see StreamReportPrinter#print(OutputStream, PageConfig, ReportData) */
    @Override
    public void print (final OutputStream output,
                       final PageConfig pageCfg,
                       final ReportData report)
            throws IOException {
        // the PDF canvas size comes from the wrapped printer's media size, not from the page
        // config.
        final PDFGraphics2D gfx =
            new PDFGraphics2D (output, this.printer.getMedia ().getSize ());
        final MediaType mediaType = this.printer.getMedia ().getType ();
        final UserProperties gfxProperties = new UserProperties ();

        // known media types map to named PDF page sizes; anything else falls back to an explicit
        // custom size.
        if (MediaType.A4.equals (mediaType)) {
            gfxProperties.setProperty (PDFGraphics2D.PAGE_SIZE, "A4");
        } else if (MediaType.A3.equals (mediaType)) {
            gfxProperties.setProperty (PDFGraphics2D.PAGE_SIZE, "A3");
        } else if (MediaType.A5.equals (mediaType)) {
            gfxProperties.setProperty (PDFGraphics2D.PAGE_SIZE, "A5");
        } else if (MediaType.A6.equals (mediaType)) {
            gfxProperties.setProperty (PDFGraphics2D.PAGE_SIZE, "A6");
        } else if (MediaType.LEGAL.equals (mediaType)) {
            gfxProperties.setProperty (PDFGraphics2D.PAGE_SIZE, "Legal");
        } else if (MediaType.LETTER.equals (mediaType)) {
            gfxProperties.setProperty (PDFGraphics2D.PAGE_SIZE, "Letter");
        } else if (MediaType.EXECUTIVE.equals (mediaType)) {
            gfxProperties.setProperty (PDFGraphics2D.PAGE_SIZE, "Executive");
        } else if (MediaType.LEDGER.equals (mediaType)) {
            gfxProperties.setProperty (PDFGraphics2D.PAGE_SIZE, "Ledger");
        } else {
            gfxProperties.setProperty (PDFGraphics2D.PAGE_SIZE, PDFGraphics2D.CUSTOM_PAGE_SIZE);
            gfxProperties.setProperty (PDFGraphics2D.CUSTOM_PAGE_SIZE, this.printer.getMedia ().getSize ());
        }

        // zero margins because the wrapped printer lays out the whole page itself.
        gfxProperties.setProperty (PDFGraphics2D.PAGE_MARGINS, new Insets (0, 0, 0, 0));
        gfxProperties.setProperty (PDFGraphics2D.TEXT_AS_SHAPES, false);
        // title and subject come from the page config, so a null pageCfg throws here.
        gfxProperties.setProperty (PDFGraphics2D.TITLE, pageCfg.getTitle ());
        gfxProperties.setProperty (PDFGraphics2D.SUBJECT, pageCfg.getSubject ());
        gfx.setCreator ("Raltavio");
        gfx.setProperties (gfxProperties);
        gfx.setMultiPage (true);
        // export must be started after all properties are set; setting them afterwards would have
        // no effect.
        gfx.startExport ();

        final PDFGraphicsPrintContext gfxContext =
            new PDFGraphicsPrintContext (gfx);

        // I/O errors travel through the graphics printer wrapped as unchecked exceptions and are
        // unwrapped here to keep the checked contract.
        try {
            this.printer.print (gfxContext, pageCfg, report);
        } catch (final PDFIOException ex) {
            throw (IOException) ex.getCause ();
        }

        // endExport is skipped when printing throws, so the stream may be left incomplete.
        gfxContext.gfx.endExport ();
    }

    /** internal {@code GraphicsPrintContext} implementation for the PDF
     *  export. */
    private static final class PDFGraphicsPrintContext
            implements GraphicsPrintContext {
        /**
         * the canvas shared by every page; beginPage hands back this same object each time.
         */
        private final PDFGraphics2D gfx;

        /** the number of the next page, used as the page title. */
        private int pageNumber = 1;

        PDFGraphicsPrintContext (final PDFGraphics2D gfx) {
            this.gfx = gfx;
        }

        /** return the current page's dimension, e.g. for PDF this is always the
         *  actual page's size. */
        @Override
        public Dimension getPageDimension () {
            return this.gfx.getSize ();
        }

        /** return the page-resolution used. */
        @Override
        public int getPageResolution () {
            // 72 matches PDF points, so one pixel equals one point.
            return 72;
        }

        /** start a new page and return a graphics context for printing. */
        @Override
        public Graphics2D beginPage () {
            try {
                // the page number counts up for every page opened and is used as that page's
                // title.
                this.gfx.openPage (gfx.getSize (), Integer.toString (pageNumber++));
            } catch (final IOException ex) {
                throw new PDFIOException (ex);
            }

            return gfx;
        }

        /** finish the page and render it. */
        @Override
        public void endPage () {
            try {
                this.gfx.closePage ();
            } catch (final IOException ex) {
                throw new PDFIOException (ex);
            }
        }
    }

    /** object thrown when a vanilla {@code IOException} occured. used to
     *  transparently throw IO exceptions through the
     *  {@code GraphicsReportPrinter}. */
    private static final class PDFIOException extends RuntimeException {
        /**
         * wraps the cause so print can cast it back to IOException.
         */
        PDFIOException (final IOException ex) {
            super (ex);
        }
    }
}
