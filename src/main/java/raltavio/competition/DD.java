package raltavio.competition;

import java.io.Serializable;

/**
 * A degree of difficulty, such as 2.8: an integral part and tenths.
 */
public class DD implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int integral;
	private final int tenths;

	public DD(int integral, int tenths) {
		this.integral = integral;
		this.tenths = tenths;
	}

	/**
	 * Reads "2.8", "2,8" or "3"; null or empty text gives null.
	 * @throws IllegalArgumentException on any other text
	 */
	public static DD valueOf(String s) {
		if (s == null || s.trim().isEmpty())
			return null;
		// "2,8" splits to {"2", "8"}; "3." leaves an empty second part, which the check below
		// rejects.
		String[] parts = s.trim().split("[.,]", -1);
		if (parts.length > 2 || !parts[0].matches("\\d{1,2}")
				|| (parts.length == 2 && !parts[1].matches("\\d")))
			throw new IllegalArgumentException("bad DD: " + s);
		// The tenths are the single digit after the separator, so "2.8" is DD(2, 8) and "3" is
		// DD(3, 0).
		return new DD(Integer.parseInt(parts[0]), parts.length == 2 ? parts[1].charAt(0) - '0' : 0);
	}

	public int getIntegralPart() {
		return integral;
	}

	/** @return the tenths */
	public int getFractionalPart() {
		return tenths;
	}

	public String toString(char sep) {
		return Integer.toString(integral) + sep + tenths;
	}

	@Override
	public String toString() {
		return toString('.');
	}
}
