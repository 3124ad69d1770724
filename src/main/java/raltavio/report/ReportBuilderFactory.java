package raltavio.report;

import java.util.List;

/**
 * Describes a kind of report and creates its builders.
 */
public interface ReportBuilderFactory {

	/** The localized name of the report. */
	String getName();

	/** The report class, whose name printers match. */
	Class<?> getReportType();

	/**
	 * The three support flags tell which selections the report takes: events, divers or date.
	 */
	boolean supportsEvents();

	boolean supportsDivers();

	boolean supportsByDate();

	/** The option ids of the report, never null. */
	List<String> getOptions();

	/** The localized name of an option. */
	String getOptionName(String option);

	/** A new builder for each report made. */
	ReportBuilder newReportBuilder();
}
