package raltavio.gui.prt;

import raltavio.report.ReportBuilderFactory;
import java.util.List;

public class BuiltinReportBuilderFactory
{
	public static void listReports(List<ReportBuilderFactory> reports)
	{
	}
}
