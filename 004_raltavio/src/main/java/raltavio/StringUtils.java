package raltavio;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

	/**
	 * Splits at each occurrence of the literal character; empty items are kept and nothing is trimmed.
	 */
	public static String[] split(String s, char sep) {
		List<String> items = new ArrayList<String>();
		int start = 0;
		for (int i = s.indexOf(sep); i >= 0; i = s.indexOf(sep, start)) {
			items.add(s.substring(start, i));
			start = i + 1;
		}
		items.add(s.substring(start));
		return items.toArray(new String[items.size()]);
	}
}
