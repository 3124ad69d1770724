package raltavio.report.print;

import java.awt.Dimension;
import java.awt.Graphics;

/** the pages a {@code GraphicsReportPrinter} draws on. */
public interface GraphicsPrintContext {
    /** return the size of a page in pixels. */
    public Dimension getPageDimension ();

    /** return the resolution of a page in pixels per inch. */
    public int getPageResolution ();

    /** start a new page and return its graphics context. */
    public Graphics beginPage ();

    /** finish the page begun last. */
    public void endPage ();
}
