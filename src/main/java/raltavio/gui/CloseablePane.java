package raltavio.gui;

/**
 * A pane that is told when its tab closes.
 */
public interface CloseablePane
{
	/**
	 * Lets go of what the pane listens to.
	 * @return true when the pane may close
	 */
	boolean closePane();
}
