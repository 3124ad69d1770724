package raltavio.gui.prt;

import raltavio.gui.RaltavioGUI;

/**
 * Units of image positions and sizes on the page.
 */
public enum LengthUnit
{
	/**
	 * Each factor is points per unit, e.g. 10 mm × 72 / 25.4 ≈ 28.35 points.
	 */
	MILLIMETER(72 / 25.4),
	CENTIMETER(72 / 2.54),
	INCH(72),
	POINT(1);

	private final double points;

	private LengthUnit(double points)
	{
		this.points = points;
	}

	/**
	 * Converts a length in this unit to points (1/72 inch).
	 */
	public double toPoints(double length)
	{
		return length * points;
	}

	@Override
	public String toString()
	{
		// Only the display text is translated. name() stays the form stored in the properties.
		return RaltavioGUI.getString("unit." + name());
	}
}
