package raltavio.report;

import raltavio.raltavio.data.Competition;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Participant;

import java.text.DateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A report writes the data of a request into an XML document
 * {@code <report><name><header>...</header>...</name>...</report>}, one {@code name} element per
 * part, and is its own builder.
 */
public abstract class AbstractReport implements ReportBuilder {

	private ReportSource source;
	/**
	 * The JVM default locale applies until setLocale is called.
	 */
	private Locale locale = Locale.getDefault();
	private final Set<String> options = new HashSet<String>();

	/**
	 * Subclasses override these; by default a report takes no date, event or diver selection.
	 */
	public boolean supportsDate() { return false; }
	public boolean supportsEvents() { return false; }
	public boolean supportsDivers() { return false; }

	/** Writes the report of the request into a new document. */
	public abstract Document report(ReportRequest req);

	@Override
	public void setReportSource(ReportSource source) {
		this.source = source;
	}

	@Override
	public ReportSource getReportSource() {
		return source;
	}

	@Override
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	@Override
	public void setOption(String option, boolean value) {
		if (value)
			options.add(option);
		else
			options.remove(option);
	}

	/** Reports the source's request in the locale and with the options set. */
	@Override
	public ReportData report() throws ReportException {
		// The request comes from the source on each call; its locale is replaced, and options are
		// only added, so options already in it stay.
		ReportRequest req = source.getRequest();
		req.locale = locale;
		req.options.addAll(options);
		// The document is handed back as is by the report data.
		return new DefaultReportData(locale, report(req));
	}

	/** Creates a new document and returns its root element, {@code report}. */
	protected Element initReportDocument() {
		Document doc;
		try {
			// Each call makes a separate, non-namespace-aware document.
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException ex) {
			throw new IllegalStateException(ex);
		}
		Element root = doc.createElement("report");
		doc.appendChild(root);
		return root;
	}

	/**
	 * Appends a report part {@code name} with a header of the competition's name, place and
	 * dates; returns the part and the header.
	 */
	protected Element[] initReport(Element parent, String name, ReportRequest req, Event event) {
		// The part goes under parent, the header under the part.
		Element part = appendElem(parent, name);
		Element header = appendElem(part, "header");
		Competition comp = req.comp.getCompetition();
		appendText(header, "competition", comp.getName());
		appendText(header, "place", comp.getPlace());
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, req.locale);
		// Only the start date gives it alone; an end date formatting the same as the start is not
		// repeated; otherwise "start - end", or only the end.
		String date = comp.getStartDate() != null ? df.format(comp.getStartDate()) : null;
		if (comp.getEndDate() != null && !df.format(comp.getEndDate()).equals(date))
			date = (date != null ? date + " - " : "") + df.format(comp.getEndDate());
		// With neither date the element is left empty.
		appendText(header, "date", date);
		return new Element[] { part, header };
	}

	protected Element appendElem(Element parent, String name) {
		Element elem = parent.getOwnerDocument().createElement(name);
		parent.appendChild(elem);
		return elem;
	}

	/** Appends an element {@code name} holding the text, empty if it is null. */
	protected void appendText(Element parent, String name, String text) {
		Element elem = appendElem(parent, name);
		if (text != null)
			elem.setTextContent(text);
	}

	/** Appends the participants' years of birth, separated by "/", those unknown left out. */
	protected void appendPtcpnYOB(Element parent, String name, List<Participant> ptcpns) {
		StringBuilder yobs = new StringBuilder();
		for (Participant ptcpn : ptcpns) {
			// Participants without a year are skipped without leaving an empty slot between
			// separators.
			if (ptcpn.getYearOfBirth() != null)
				yobs.append(yobs.length() > 0 ? "/" : "").append(ptcpn.getYearOfBirth());
		}
		appendText(parent, name, yobs.toString());
	}

	/**
	 * Appends the judges of the event's panel A by seat, {@code <judges><judge pos="1">name</judge>
	 * ...</judges>}; a seat without a judge has no name.
	 */
	protected void appendJudges(Element parent, Event event, ReportRequest req) {
		Element judges = appendElem(parent, "judges");
		Integer[] pks = event.getJudgesA();
		// One judge element per seat of the judge count, even when pks is null or shorter.
		for (int i = 0; i < req.comp.getEventCtrl().getJudgeCountA(event); i++) {
			Judge judge = pks != null && i < pks.length && pks[i] != null ? req.comp.getJudgeCtrl().get(pks[i]) : null;
			Element elem = appendElem(judges, "judge");
			// Positions start at 1.
			elem.setAttribute("pos", Integer.toString(i + 1));
			if (judge != null)
				elem.setTextContent(req.nameFormat.format(judge.getFirstName(), judge.getLastName()));
		}
	}
}
