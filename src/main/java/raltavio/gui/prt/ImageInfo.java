/*
 * Wraps a Properties object and reads or writes one image's settings under keys made of its id, a
 * dot and the setting name, such as id + ".x" or id + ".x.unit". Nothing is cached: each getter
 * reads the properties again, so changes made elsewhere show at once. getReportImage converts the
 * four lengths from their units to points and loads the file.
 */
package raltavio.gui.prt;

import raltavio.report.print.PageConfig;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * An image that a printer puts on its pages: a file, its position and size, each in its own unit.
 * It lives in the program's properties under its id (e.g. "printer.1.image.2"), one key per
 * value.
 */
public class ImageInfo
{
	private final String id;
	private final Properties props;

	public ImageInfo(String id, Properties props)
	{
		this.id = id;
		this.props = props;
	}

	public String getId()
	{
		return id;
	}

	/**
	 * Deletes the image's keys from the properties.
	 */
	public void remove()
	{
		// The trailing dot keeps other ids apart: removing "printer.1.image.2" deletes
		// "printer.1.image.2.file" but not "printer.1.image.20.file".
		props.keySet().removeIf(key -> ((String)key).startsWith(id + "."));
	}

	public String getImageFile()
	{
		return props.getProperty(id + ".file");
	}

	public void setImageFile(String file)
	{
		props.setProperty(id + ".file", file);
	}

	private double getDouble(String key)
	{
		String value = props.getProperty(id + "." + key);
		// A missing value reads as 0.0; text that is not a number throws NumberFormatException.
		return value == null ? 0.0 : Double.parseDouble(value);
	}

	private void setDouble(String key, double value)
	{
		props.setProperty(id + "." + key, Double.toString(value));
	}

	private LengthUnit getUnit(String key)
	{
		String value = props.getProperty(id + "." + key + ".unit");
		// A missing unit reads as millimeters; an unknown name makes valueOf throw.
		return value == null ? LengthUnit.MILLIMETER : LengthUnit.valueOf(value);
	}

	private void setUnit(String key, LengthUnit unit)
	{
		props.setProperty(id + "." + key + ".unit", unit.name());
	}

	public double getX() { return getDouble("x"); }
	public void setX(double x) { setDouble("x", x); }
	public double getY() { return getDouble("y"); }
	public void setY(double y) { setDouble("y", y); }
	public double getWidth() { return getDouble("width"); }
	public void setWidth(double width) { setDouble("width", width); }
	public double getHeight() { return getDouble("height"); }
	public void setHeight(double height) { setDouble("height", height); }

	public LengthUnit getXUnit() { return getUnit("x"); }
	public void setXUnit(LengthUnit unit) { setUnit("x", unit); }
	public LengthUnit getYUnit() { return getUnit("y"); }
	public void setYUnit(LengthUnit unit) { setUnit("y", unit); }
	public LengthUnit getWidthUnit() { return getUnit("width"); }
	public void setWidthUnit(LengthUnit unit) { setUnit("width", unit); }
	public LengthUnit getHeightUnit() { return getUnit("height"); }
	public void setHeightUnit(LengthUnit unit) { setUnit("height", unit); }

	public boolean getFirstPageOnly()
	{
		// Only the exact text "true" counts; a missing value or any other text is false.
		return "true".equals(props.getProperty(id + ".page1"));
	}

	public void setFirstPageOnly(boolean firstPageOnly)
	{
		props.setProperty(id + ".page1", Boolean.toString(firstPageOnly));
	}

	/**
	 * Reads the image file and gives the image with its place on the page in points.
	 */
	public PageConfig.ReportImage getReportImage()
	{
		try {
			// For example, x = 10 in MILLIMETER gives 10 * 72 / 25.4, about 28.35 points.
			return new PageConfig.ReportImage(ImageIO.read(new File(getImageFile())),
					getXUnit().toPoints(getX()), getYUnit().toPoints(getY()),
					getWidthUnit().toPoints(getWidth()), getHeightUnit().toPoints(getHeight()),
					getFirstPageOnly());
		}
		catch(IOException ex) {
			// The file name is put in the message of the unchecked exception.
			throw new UncheckedIOException(getImageFile() + ": " + ex.getMessage(), ex);
		}
	}

	@Override
	public String toString()
	{
		String file = getImageFile();
		// Shown by its file name without the folder, or by its id when no file is set.
		return file == null ? id : new File(file).getName();
	}
}
