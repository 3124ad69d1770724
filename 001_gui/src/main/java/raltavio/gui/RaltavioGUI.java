package raltavio.gui;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import raltavio.raltavio.Raltavio;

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

	/**
	 * Returns the model's text under the given key, in the default locale.
	 */
	public static String getRaltavioString(String key)
	{
		return Raltavio.getStrings(Locale.getDefault()).getString(key);
	}
}
