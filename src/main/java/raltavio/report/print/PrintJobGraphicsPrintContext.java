package raltavio.report.print;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;

/** a {@code GraphicsPrintContext} printing the pages of an AWT
 *  {@code PrintJob}; the caller ends the job. */
public class PrintJobGraphicsPrintContext implements GraphicsPrintContext {
    /** the print job. */
    private final PrintJob job;

    /** the graphics of the current page. */
    private Graphics page;

    /** constructs a context printing onto {@code job}. */
    public PrintJobGraphicsPrintContext (final PrintJob job) {
        this.job = job;
    }

    @Override
    public Dimension getPageDimension () {
        // size and resolution come from the job, so the layout follows the chosen printer's page.
        return job.getPageDimension ();
    }

    @Override
    public int getPageResolution () {
        return job.getPageResolution ();
    }

    /** each new graphics object of the job is a new page. */
    @Override
    public Graphics beginPage () {
        // each beginPage must be followed by endPage before the next one.
        page = job.getGraphics ();
        return page;
    }

    /** disposing of the graphics sends the page to the printer. */
    @Override
    public void endPage () {
        // page is null outside a page, so endPage without beginPage throws NullPointerException.
        page.dispose ();
        page = null;
    }
}
