package raltavio.report;

import raltavio.raltavio.CompetitionCtrl;

/**
 * Where a report builder takes the competition and the request of a report from.
 */
public interface ReportSource {

	CompetitionCtrl getCompetition();

	/**
	 * The request the report is built from: selection, locale and options.
	 */
	ReportRequest getRequest();
}
