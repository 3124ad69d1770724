package raltavio;

import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Splits at each occurrence of the literal character; empty items are kept and nothing is trimmed.
	 */
	public static String[] split(String s, char sep) {
		// Quoting makes '.' or '|' literal; -1 keeps trailing empty items, so "a|" gives two.
		return s.split(Pattern.quote(String.valueOf(sep)), -1);
	}
}
