package raltavio.raltavio;

/**
 * The flight positions; value is the code that rules scripts see.
 */
public enum DivePosition {
	/**
	 * value is the ordinal plus one; DiveDescr.position holds these codes.
	 */
	A(1), B(2), C(3), D(4);

	public final int value;

	private DivePosition(int value) {
		this.value = value;
	}

	/** @return the position of a letter A-D (either case), or null */
	public static DivePosition valueOf(char c) {
		// Beside the enum's own valueOf(String), which takes the whole name.
		for (DivePosition p : values())
			if (p.name().charAt(0) == Character.toUpperCase(c))
				return p;
		return null;
	}

	/** @return the position of a script code, or null */
	public static DivePosition valueOf(int value) {
		for (DivePosition p : values())
			if (p.value == value)
				return p;
		return null;
	}
}
