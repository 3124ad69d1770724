package raltavio.raltavio;

import raltavio.competition.Series;

/**
 * The boards and platforms; toString gives the height as written in dive lists ("7.5").
 */
public enum DiveHeight {
	/**
	 * The declaration order matches the DD columns dd1..dd10 that getDD picks by ordinal().
	 */
	HEIGHT_1("1", Series.Height.ONE_METER),
	HEIGHT_3("3", Series.Height.THREE_METERS),
	HEIGHT_5("5", Series.Height.FIVE_METERS),
	HEIGHT_7("7.5", Series.Height.SEVEN_HALF_METERS),
	HEIGHT_10("10", Series.Height.PLATFORM);

	private final String text;
	/** the height as FINA2013.calculateDD takes it */
	public final Series.Height apiType;

	private DiveHeight(String text, Series.Height apiType) {
		this.text = text;
		this.apiType = apiType;
	}

	/** Reads "1", "3", "5", "7.5" (or "7,5", "7") and "10", with or without "m"; else null. */
	public static DiveHeight parse(String s) {
		if (s == null)
			return null;
		// "7,5 m" becomes "7.5"; only a lower-case "m" is stripped.
		String t = s.trim().replace(',', '.').replaceFirst("\\s*m$", "");
		// A bare "7" is read as 7.5.
		if (t.equals("7"))
			return HEIGHT_7;
		for (DiveHeight h : values())
			if (h.text.equals(t))
				return h;
		return null;
	}

	@Override
	public String toString() {
		return text;
	}
}
