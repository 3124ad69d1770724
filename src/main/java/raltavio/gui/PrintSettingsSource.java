package raltavio.gui;

/**
 * What a print panel is set up to print.
 */
public interface PrintSettingsSource
{
	/**
	 * @return the type name of the report to print, or null for the current one
	 */
	String getPrtReport();

	/**
	 * @return the EventGroup, Event or Diver to print, or anything else for the competition
	 */
	Object getPrtSource();
}
