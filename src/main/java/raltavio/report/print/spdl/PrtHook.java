package raltavio.report.print.spdl;

/** a piece of drawing that a {@code DCPrinter} runs on each page before the
 *  page is finished. */
public interface PrtHook {
    /** draw onto the current page of the {@code printer}. */
    public void run (DCPrinter printer) throws PrtException;
}
