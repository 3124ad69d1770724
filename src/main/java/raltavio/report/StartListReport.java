/*
 * Builds an XML start list for the requested events, with one diver element per start list entry
 * and judges where allowed. report() either puts all events under one startlist element made from
 * the first event or gives each event its own. reportEvent fills that element, and reportDiver
 * writes each diver's fields.
 */
package raltavio.report;

import raltavio.raltavio.DiverCtrl;
import raltavio.raltavio.EventCtrl;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StartListReport extends AbstractReport {

    /**
     * When set, each event gets its own startlist report element instead of sharing one.
     */
    public static final String SEPARATE_EVENTS_OPTION = "PRT_OPT_SEP_EVENTS";
    public static final String NO_JUDGES_OPTION = "PRT_OPT_PROTOCOL_NO_JUDGES";

    @Override
    public boolean supportsDate() { return true; }
    @Override
    public boolean supportsEvents() { return true; }
    @Override
    public boolean supportsDivers() { return false; }

    private Element addStartListReport(Element parent, ReportRequest req, Event event) {
        // initReport returns an array, and only its first element is used as the container.
        return initReport(parent, "startlist", req, event)[0];
    }

    private void reportDiver(Element parentElem, Diver diver, Event event,
                             ReportRequest req, DiverCtrl dc) {
        Element diverElem = appendElem(parentElem, "diver");

        appendText(diverElem, "pos", Integer.toString(diver.getPosition()));
        appendText(diverElem, "name", dc.getName(diver, req.nameFormat));
        appendText(diverElem, "team", dc.getTeamName(diver));
        appendText(diverElem, "team2", dc.getTeam2Name(diver, 0, false));
        // The short variants pass a limit of 32 for names and 20 for teams.
        appendText(diverElem, "short-name", dc.getName(diver, req.nameFormat.limitLength(32)));
        appendText(diverElem, "short-team", dc.getTeamName(diver, 20, true));
        appendText(diverElem, "short-team2", dc.getTeam2Name(diver, 20, true));

        appendPtcpnYOB(diverElem, "yob", dc.getParticipants(diver));

        int startPoints = diver.getStartPoints();
        // A value of 0 or -1 leaves out the start-points element.
        if (startPoints != 0 && startPoints != -1) {
            appendText(diverElem, "start-points", req.formatResult(startPoints));
        }
    }

    private void reportEvent(Element parentElem, Event event, ReportRequest req) {
        EventCtrl ec = req.comp.getEventCtrl();
        DiverCtrl dc = req.comp.getDiverCtrl();

        Element eventElem = appendElem(parentElem, "event");
        appendText(eventElem, "event-name", ec.getEventName(event));
        Element slElem = appendElem(eventElem, "startlist");
        for (Diver diver : ec.getStartList(event))
            reportDiver(slElem, diver, event, req, dc);
        // Judges are added only when the option is off and getJudgeCountA is positive.
        if (!req.testOption(NO_JUDGES_OPTION) && ec.getJudgeCountA(event) > 0)
            appendJudges(eventElem, event, req);
    }

    @Override
    public Document report(ReportRequest req) {
        Element report = initReportDocument();

        boolean separateEvents = req.testOption(SEPARATE_EVENTS_OPTION);
        Element slElem = null;
        List<Event> events = req.getEvents();
        // With no events, no report element is created and the loop does nothing, so the bare
        // document is returned.
        if (!separateEvents && !events.isEmpty())
            slElem = addStartListReport(report, req, events.get(0));

        for (Event event: events) {
            // In separate mode slElem is replaced on each pass. Otherwise every event goes under
            // the first event's element.
            if (separateEvents)
                slElem = addStartListReport(report, req, event);
            reportEvent(slElem, event, req);
        }
        return report.getOwnerDocument();
    }
}
