package raltavio.gui.prt;

/**
 * Told when the list of printers, or one printer, changes.
 */
public interface PrinterChangeListener
{
	public void printersChanged();

	/**
	 * Called for a change to one printer, not to the list itself.
	 */
	public void printerChanged(Printer printer);
}
