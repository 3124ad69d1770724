package raltavio.report;

import java.util.Locale;

/**
 * Builds the data of one report from a report source, in a locale and with options.
 */
public interface ReportBuilder {

	void setReportSource(ReportSource source);

	ReportSource getReportSource();

	void setLocale(Locale locale);

	/** Sets or clears one of the options that the factory lists. */
	void setOption(String option, boolean value);

	/**
	 * Builds from the source's current request; throws ReportException when no report can be made.
	 */
	ReportData report() throws ReportException;
}
