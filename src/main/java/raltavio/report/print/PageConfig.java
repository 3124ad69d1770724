package raltavio.report.print;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

/** the page settings of one print: document title and subject, and images
 *  placed on the pages. printers may take them as hints only. */
public class PageConfig {
    /** the images drawn on the pages. */
    private final List<ReportImage> images = new ArrayList<ReportImage> ();

    /** the document title, never null. */
    private String title = "";

    /** the document subject, never null. */
    private String subject = "";

    /** adds an image to be drawn on the pages. */
    public void addImage (final ReportImage image) {
        // images are drawn in the order added, so later ones cover earlier ones.
        images.add (image);
    }

    /** return the images to be drawn on the pages. */
    public List<ReportImage> getImages () {
        // the list itself is returned, so adding to it changes what is drawn.
        return images;
    }

    public String getTitle () {
        return title;
    }

    /** sets the document title; null leaves it empty. */
    public void setTitle (final String title) {
        // null becomes "", so the getters never return null and can go straight into the PDF
        // properties.
        this.title = title != null ? title : "";
    }

    public String getSubject () {
        return subject;
    }

    /** sets the document subject; null leaves it empty. */
    public void setSubject (final String subject) {
        this.subject = subject != null ? subject : "";
    }

    /** an image at a place of the page, in points from the top left corner. */
    public static class ReportImage {
        public final Image image;
        public final double x;
        public final double y;
        public final double width;
        public final double height;
        /** whether the image is drawn on the first page only. */
        public final boolean firstPageOnly;

        public ReportImage (final Image image,
                            final double x, final double y,
                            final double width, final double height,
                            final boolean firstPageOnly) {
            this.image = image;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            // SPDLPrinter tests this against page number 1.
            this.firstPageOnly = firstPageOnly;
        }
    }
}
