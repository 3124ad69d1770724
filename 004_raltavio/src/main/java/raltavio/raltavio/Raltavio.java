package raltavio.raltavio;

import java.util.Locale;
import java.util.ResourceBundle;

public class Raltavio {

	/** @return the strings of the competition model (bundle raltavio/raltavio/strings) */
	public static ResourceBundle getStrings(Locale locale) {
		return ResourceBundle.getBundle("raltavio.raltavio.strings", locale);
	}
}
