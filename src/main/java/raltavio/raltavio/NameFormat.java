package raltavio.raltavio;

import java.io.Serializable;

/**
 * How a person's name is written: first name first or last name first, and at most how long
 * (0 = no limit). Immutable.
 */
public final class NameFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final NameFormat FIRST_LAST = new NameFormat(false, 0);
	public static final NameFormat LAST_FIRST = new NameFormat(true, 0);

	private final boolean lastFirst;
	private final int maxLength;

	private NameFormat(boolean lastFirst, int maxLength) {
		this.lastFirst = lastFirst;
		this.maxLength = maxLength;
	}

	public NameFormat limitLength(int maxLength) {
		// A new format, so the shared constants stay unchanged.
		return new NameFormat(lastFirst, maxLength);
	}

	/** Either name may be null. A name too long is cut to the limit. */
	public String format(String firstName, String lastName) {
		String a = lastFirst ? lastName : firstName, b = lastFirst ? firstName : lastName;
		// e.g. "Ann", "Lee" give "Ann Lee", or "Lee, Ann" last first; with one name missing the
		// other stands alone; with both missing, "".
		String s = a == null || a.isEmpty() ? (b == null ? "" : b)
				: b == null || b.isEmpty() ? a : lastFirst ? a + ", " + b : a + " " + b;
		return maxLength > 0 && s.length() > maxLength ? s.substring(0, maxLength) : s;
	}
}
