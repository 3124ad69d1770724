package raltavio.gui;

/**
 * Told when a competition tab closes.
 */
public interface CompCloseListener
{
	/**
	 * Called from CompetitionTab.close after the inner tabs close, before the manager closes.
	 */
	public void compClosed(CompetitionGUICtrl comp);
}
