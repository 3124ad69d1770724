package raltavio.raltavio;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The bits of a series code: bits 0-1 the sex (1 men, 2 women, 3 mixed), 0x100 1 m, 0x200 3 m
 * (0x300 springboard), 0x400 platform, 0x1000 a user series, 16 and up the user-series counter.
 */
public class SeriesBits {

	/**
	 * True only when every bit of mask is set: 0x300 matches a springboard code but not a plain 1
	 * m code.
	 */
	public static boolean isSeries(int code, int mask) {
		return (code & mask) == mask;
	}

	/** @return the series' name, e.g. "Men 3 m synchro" */
	public static String seriesToString(int code, EventType type, Locale locale) {
		ResourceBundle rb = Raltavio.getStrings(locale);
		// The sex bits pick the key, e.g. code 2 reads series.sex.2.
		StringBuilder sb = new StringBuilder(rb.getString("series.sex." + (code & 3)));
		// Springboard (0x300) must be tested first, since its code also matches both 0x100 and
		// 0x200.
		String height = isSeries(code, 0x300) ? "springboard" : isSeries(code, 0x100) ? "1m"
				: isSeries(code, 0x200) ? "3m" : isSeries(code, 0x400) ? "platform" : null;
		if (height != null)
			sb.append(' ').append(rb.getString("series." + height));
		// Only types other than NORMAL add a word, e.g. series.syncro.
		if (type != EventType.NORMAL)
			sb.append(' ').append(rb.getString("series." + type.name().toLowerCase()));
		return sb.toString().trim();
	}
}
