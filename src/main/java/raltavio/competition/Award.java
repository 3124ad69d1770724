package raltavio.competition;

import java.io.Serializable;

/**
 * A judge's mark, 0 to 10 in half points, held in tenths.
 */
public class Award implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int tenths;

	public Award(int tenths) {
		this.tenths = tenths;
	}

	public int getTenths() {
		return tenths;
	}

	@Override
	public String toString() {
		// 85 tenths prints "8.5"; whole marks keep ".0", so 70 prints "7.0".
		return tenths / 10 + "." + tenths % 10;
	}
}
