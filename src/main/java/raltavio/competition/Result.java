package raltavio.competition;

import java.io.Serializable;

/**
 * A score with hundredths, such as dive points or a diver's total.
 */
public class Result implements Comparable<Result>, Serializable {

	private static final long serialVersionUID = 1L;

	private final int integral;
	private final int hundredths;

	public Result(int integral, int hundredths) {
		this.integral = integral;
		this.hundredths = hundredths;
	}

	public int getIntegralPart() {
		return integral;
	}

	/** @return the hundredths */
	public int getFractionalPart() {
		return hundredths;
	}

	@Override
	public int compareTo(Result other) {
		// Compares total hundredths, so 12.50 ranks above 12.05.
		return Integer.compare(integral * 100 + hundredths, other.integral * 100 + other.hundredths);
	}

	@Override
	public String toString() {
		// Hundredths are padded to two digits, so Result(45, 5) prints "45.05".
		return String.format("%d.%02d", integral, hundredths);
	}
}
