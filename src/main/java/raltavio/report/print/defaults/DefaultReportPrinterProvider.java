package raltavio.report.print.defaults;

import raltavio.report.print.ReportPrinter;
import raltavio.report.print.ReportPrinterProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.transform.TransformerException;

/**
 * Provides the default printers: A4 graphics, XHTML and press results text. A printer whose
 * stylesheet fails to compile is logged and left out.
 */
public class DefaultReportPrinterProvider implements ReportPrinterProvider {

    private static final Logger logger = Logger.getLogger(DefaultReportPrinterProvider.class.getName());

    /** Builds one printer. */
    private interface Factory {
        ReportPrinter create() throws TransformerException;
    }

    public List<ReportPrinter> getReportPrinters() {
        List<ReportPrinter> printers = new ArrayList<ReportPrinter>();
        // Each factory is tried alone, so a failing stylesheet drops only its own printer; order
        // is kept and the list may be empty.
        for (Factory factory : new Factory[] {
                DefaultA4GraphicsPrinter::new, DefaultXHTMLPrinter::new, PressResultsPrinter::new }) {
            try {
                printers.add(factory.create());
            } catch (TransformerException ex) {
                // getMessageAndLocation adds the stylesheet location, when known, to the message.
                logger.warning(ex.getMessageAndLocation());
            }
        }
        return printers;
    }
}
