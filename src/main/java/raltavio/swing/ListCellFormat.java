package raltavio.swing;

/**
 * Turns a list or combo box item into what is shown for it.
 */
@FunctionalInterface
public interface ListCellFormat
{
	/**
	 * Not called for null or the sizing prototype; the result goes to the renderer.
	 */
	Object formatCell(Object cell);
}
