/*
 * Builds one results document: a single header part taken from the first event, then for each
 * event its name and its divers by rank, each with rank, name, team and a result formatted for the
 * report's locale.
 */
package raltavio.report;

import raltavio.raltavio.DiverCtrl;
import raltavio.raltavio.EventCtrl;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;

import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The results of the selected events: per event the divers by rank, with name, team and result.
 */
public class ResultsReport extends AbstractReport {

	@Override
	public boolean supportsDate() { return true; }
	@Override
	public boolean supportsEvents() { return true; }

	@Override
	public Document report(ReportRequest req) {
		Element report = initReportDocument();
		Element results = null;
		EventCtrl ec = req.comp.getEventCtrl();
		DiverCtrl dc = req.comp.getDiverCtrl();
		for (Event event : req.getEvents()) {
			// The part and its header are made once only, so with no events the document holds
			// only the empty report root.
			if (results == null)
				results = initReport(report, "results", req, event)[0];
			Element eventElem = appendElem(results, "event");
			appendText(eventElem, "event-name", ec.getEventName(event));
			Element listElem = appendElem(eventElem, "results");
			// Divers without a rank (0) come last.
			List<Diver> divers = ec.getDivers(event);
			// The sort is stable, so unranked divers and divers sharing a rank keep the
			// controller's order; for example, ranks 2, 0, 1 become 1, 2, 0.
			divers.sort(Comparator.comparingInt((Diver d) -> d.getRank() > 0 ? d.getRank() : Integer.MAX_VALUE));
			for (Diver diver : divers) {
				Element diverElem = appendElem(listElem, "diver");
				// An unranked diver gets an empty rank element.
				appendText(diverElem, "rank", diver.getRank() > 0 ? Integer.toString(diver.getRank()) : null);
				appendText(diverElem, "name", dc.getName(diver, req.nameFormat));
				appendText(diverElem, "team", dc.getTeamName(diver));
				appendText(diverElem, "result", req.formatResult(diver.getResult()));
			}
		}
		return report.getOwnerDocument();
	}
}
