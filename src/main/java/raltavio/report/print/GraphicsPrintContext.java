package raltavio.report.print;

import raltavio.report.print.spdl.GraphicsPrinter;

import java.awt.Dimension;

/** the pages a {@code GraphicsReportPrinter} draws on: each page is begun
 *  and finished as {@code GraphicsPrinter} asks. */
public interface GraphicsPrintContext extends GraphicsPrinter.PageProvider {
    /** return the size of a page in pixels. */
    public Dimension getPageDimension ();

    /** return the resolution of a page in pixels per inch. */
    public int getPageResolution ();
}
