/*
 * Wraps one built-in report class as a ReportBuilderFactory; listReports adds the start list and
 * results reports. One instance of the report is made up front and answers the supports questions,
 * while newReportBuilder makes a new instance on each call. The options are found by reflection
 * over the class's public fields.
 */
package raltavio.gui.prt;

import raltavio.gui.RaltavioGUI;
import raltavio.report.AbstractReport;
import raltavio.report.ReportBuilder;
import raltavio.report.ReportBuilderFactory;
import raltavio.report.ResultsReport;
import raltavio.report.StartListReport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * One of the program's own reports, offered to the print panel. Its options are the report's
 * public constants named "..._OPTION"; its name and the options' names come from the GUI strings.
 */
public class BuiltinReportBuilderFactory implements ReportBuilderFactory
{
	private final Class<? extends AbstractReport> type;
	/**
	 * Sample instance, used only to answer the supports questions.
	 */
	private final AbstractReport report;

	private BuiltinReportBuilderFactory(Class<? extends AbstractReport> type)
	{
		this.type = type;
		report = newReport();
	}

	/**
	 * Adds the built-in reports to the list.
	 */
	public static void listReports(List<ReportBuilderFactory> reports)
	{
		reports.add(new BuiltinReportBuilderFactory(StartListReport.class));
		reports.add(new BuiltinReportBuilderFactory(ResultsReport.class));
	}

	private AbstractReport newReport()
	{
		try {
			// Needs a no-argument constructor that can be reached here; any reflection failure
			// becomes an IllegalStateException.
			return type.getDeclaredConstructor().newInstance();
		}
		catch(ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public String getName()
	{
		// The string key is "report." plus the full class name.
		return RaltavioGUI.getString("report." + type.getName());
	}

	@Override
	public Class<?> getReportType()
	{
		return type;
	}

	@Override
	public boolean supportsEvents()
	{
		return report.supportsEvents();
	}

	@Override
	public boolean supportsDivers()
	{
		return report.supportsDivers();
	}

	@Override
	public boolean supportsByDate()
	{
		return report.supportsDate();
	}

	@Override
	public List<String> getOptions()
	{
		List<String> options = new ArrayList<String>();
		for(Field f: type.getFields()) {
			// Only public static String fields whose names end in "_OPTION" count; their values,
			// not their names, are the options.
			if(Modifier.isStatic(f.getModifiers()) && f.getType() == String.class && f.getName().endsWith("_OPTION")) {
				try {
					// The field is static, so no instance is needed to read it.
					options.add((String)f.get(null));
				}
				catch(IllegalAccessException ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
		return options;
	}

	@Override
	public String getOptionName(String option)
	{
		return RaltavioGUI.getString("report.option." + option);
	}

	@Override
	public ReportBuilder newReportBuilder()
	{
		return newReport();
	}
}
