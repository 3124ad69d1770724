package raltavio.gui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The GUI application.
 */
public class RaltavioGUI
{
	/****************************************************************************
	** Public class methods                                                    **
	****************************************************************************/

	/**
	 * Returns the GUI text under the given key, or the key itself when there is none.
	 */
	public static String getString(String key)
	{
		try {
			return ResourceBundle.getBundle("raltavio.gui.strings").getString(key);
		} catch (MissingResourceException ex) {
			return key;
		}
	}
}
