/*
 * Builds a small competition, turns it into start-list and results reports, and prints them. A
 * ReportRequest fills a report, and the report gives ReportData for a printer. The printers are an
 * XHTML or press-text stream printer, an A4 graphics printer on a fake print job, a PDF printer
 * wrapping a graphics printer, and printers made from stylesheets. Filters by day and event group,
 * report options, page images, unsupported report types and failing stylesheets are also checked.
 */
package raltavio.report;

import static org.junit.Assert.*;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.CompetitionManager;
import raltavio.raltavio.EventType;
import raltavio.raltavio.data.Competition;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;
import raltavio.report.print.*;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PageAttributes.MediaType;
import java.awt.PrintJob;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ServiceLoader;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.junit.Before;
import org.junit.Test;

public class ReportPrintersTest {

	private CompetitionCtrl cc;
	private Event men, women;
	private EventGroup group;

	@Before
	public void setUp() throws Exception {
		cc = new CompetitionManager().newCompetition();
		Competition c = cc.getCompetition();
		c.setName("Spring Cup");
		cc.store(c);
		Team team = new Team();
		team.setName("Diving Club");
		team = cc.getTeamCtrl().store(team);
		group = cc.getEntityManager().store(new EventGroup());
		Judge judge = new Judge();
		judge.setFirstName("Jo");
		judge.setLastName("Judge");
		men = event("Men 1 m", 1, group.getPk());
		men.setJudgeCountA(3);
		// Only the first of the three judge slots is filled, so the start list shows empty names
		// for slots 2 and 3.
		men.setJudgesA(new Integer[] { cc.getJudgeCtrl().store(judge).getPk() });
		women = event("Women 3 m", 2, null);
		// Results and start points are in hundredths: 34560 prints as 345.60 and 1250 as 12.50.
		diver(men, "Ann", 2001, 2, 1250, 1, 34560, team);
		diver(men, "Bob", 1999, 1, 0, 2, 30010, team);
		diver(women, "Cid", 2003, 1, 0, 1, 28000, team);
		cc.commit();
	}

	private static Date day(int day) {
		// Gives a fixed hour on the given day of one month in the local zone, so events on days 1
		// and 2 fall on different dates.
		return Date.from(LocalDateTime.of(2024, 6, day, 10, 0).atZone(ZoneId.systemDefault()).toInstant());
	}

	private Event event(String name, int day, Integer groupPk) {
		Event e = cc.newEvent(EventType.NORMAL, "user:x", 0x201);
		e.setName(name);
		e.setStartTime(day(day));
		e.setGroupPk(groupPk);
		return cc.getEventCtrl().store(e);
	}

	private void diver(Event e, String name, int yob, int pos, int startPoints, int rank, int result, Team team) throws Exception {
		Participant p = new Participant();
		p.setFirstName(name);
		// Ann gets the last name Lee, and every other diver gets Ray.
		p.setLastName(name.equals("Ann") ? "Lee" : "Ray");
		p.setYearOfBirth(yob);
		p.setTeamPk(team.getPk());
		p = cc.getParticipantCtrl().store(p);
		Diver d = new Diver();
		d.setEventPk(e.getPk());
		d.setPosition(pos);
		d.setStartPoints(startPoints);
		d.setRank(rank);
		d.setResult(result);
		cc.getDiverCtrl().setParticipant(cc.getDiverCtrl().store(d), p, 0, e);
	}

	/** As the print panel does. */
	private static ReportData build(AbstractReport report, ReportRequest req, String... options) throws ReportException {
		// The report reads its competition and request from this source.
		report.setReportSource(new ReportSource() {
			public CompetitionCtrl getCompetition() { return req.comp; }
			public ReportRequest getRequest() { return req; }
		});
		report.setLocale(Locale.ENGLISH);
		// Each named option is switched on.
		for (String option : options)
			report.setOption(option, true);
		return report.report();
	}

	/** The registered printer of the given id (class name). */
	private static ReportPrinter printer(String id) {
		// Looks through every ReportPrinterProvider that ServiceLoader finds and takes the first
		// printer whose id ends with the given name. If none matches, the test fails with the id.
		for (ReportPrinterProvider provider : ServiceLoader.load(ReportPrinterProvider.class))
			for (ReportPrinter p : provider.getReportPrinters())
				if (p.getId().endsWith(id))
					return p;
		throw new AssertionError(id);
	}

	private static String print(StreamReportPrinter printer, PageConfig cfg, ReportData data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		printer.print(out, cfg, data);
		// Decodes the printed bytes as UTF-8 for the text checks.
		return out.toString("UTF-8");
	}

	private String xhtml(AbstractReport report, ReportRequest req, String... options) throws Exception {
		return print((StreamReportPrinter) printer("DefaultXHTMLPrinter"), new PageConfig(), build(report, req, options));
	}

	@Test
	public void startListAsXhtml() throws Exception {
		String all = xhtml(new StartListReport(), new ReportRequest(cc));
		// Bob has position 1 and is listed before Ann, and the judges line lists all three slots.
		assertTrue(all, all.matches("(?s).*Men 1 m.*<td class=\"n\">1</td>\\s*<td>Bob Ray</td>.*"
				+ "<td>Ann Lee</td>\\s*<td>Diving Club</td>\\s*<td>2001</td>\\s*<td class=\"n\">12.50</td>.*"
				+ "Judges: 1. Jo Judge, 2. , 3. .*Women 3 m.*Cid Ray.*"));
		// Splitting on the heading gives one more piece than there are headings, so this counts a
		// single heading for both events.
		assertEquals(1, all.split("<h2>Start list</h2>").length - 1);

		String separate = xhtml(new StartListReport(), new ReportRequest(cc),
				StartListReport.SEPARATE_EVENTS_OPTION, StartListReport.NO_JUDGES_OPTION);
		// Separate events give one heading per event, and the no-judges option drops the judges
		// line.
		assertEquals(2, separate.split("<h2>Start list</h2>").length - 1);
		assertFalse(separate.contains("Judges"));

		ReportRequest byDay = new ReportRequest(cc);
		// Only events that start on that day are listed.
		byDay.date = day(2);
		String day2 = xhtml(new StartListReport(), byDay);
		assertTrue(day2.contains("Women 3 m") && !day2.contains("Men 1 m"));

		ReportRequest byGroup = new ReportRequest(cc);
		// Adding the group's events limits the report to them.
		for (Event e : cc.getEventCtrl().getEvents(group))
			byGroup.addEvent(e);
		String inGroup = xhtml(new StartListReport(), byGroup);
		assertTrue(inGroup.contains("Men 1 m") && !inGroup.contains("Women 3 m"));
	}

	@Test
	public void startListAsPdf() throws Exception {
		PageConfig cfg = new PageConfig();
		cfg.setTitle(cc.getCompetitionName());
		// A new RGB image is all zero and so prints black; the PDF must then hold an image object.
		cfg.addImage(new PageConfig.ReportImage(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), 500, 20, 40, 40, false));
		String pdf = print(new PDFReportPrinter((GraphicsReportPrinter) printer("DefaultA4GraphicsPrinter")), cfg,
				build(new StartListReport(), new ReportRequest(cc)));
		// These strings are looked for in the raw PDF: the title in the document info, and the
		// text drawn with Tj.
		for (String text : new String[] { "/Title (Spring Cup)", "(Men 1 m) Tj", "(Ann Lee) Tj", "(12.50) Tj", "/Subtype /Image" })
			assertTrue(text, pdf.contains(text));
	}

	@Test
	public void resultsRankedAsPressTextAndXhtml() throws Exception {
		String text = print((StreamReportPrinter) printer("PressResultsPrinter"), new PageConfig(),
				build(new ResultsReport(), new ReportRequest(cc)));
		// Divers come in rank order with their results in points, and a blank line separates the
		// events.
		assertEquals("Men 1 m\n1. Ann Lee, Diving Club 345.60\n2. Bob Ray, Diving Club 300.10\n\n"
				+ "Women 3 m\n1. Cid Ray, Diving Club 280.00\n", text);
		String html = xhtml(new ResultsReport(), new ReportRequest(cc));
		assertTrue(html, html.matches("(?s).*<h2>Results</h2>.*<td class=\"n\">1</td>\\s*<td>Ann Lee</td>.*<td>Bob Ray</td>.*"));
	}

	@Test
	public void a4PrintsOnPrintJob() throws Exception {
		// Adds 48 more divers to the women's event, so the start list needs a second page.
		for (int i = 2; i < 50; i++)
			diver(women, "Cid" + i, 2003, i, 0, i, 1000, cc.getTeamCtrl().getAll().get(0));
		List<BufferedImage> pages = new ArrayList<BufferedImage>();
		PrintJob job = new PrintJob() {
			// Each page asked for is a new 595×842 image, filled so that unprinted pixels read
			// white.
			public Graphics getGraphics() {
				BufferedImage page = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
				pages.add(page);
				Graphics g = page.getGraphics();
				g.fillRect(0, 0, 595, 842);
				return g;
			}
			public Dimension getPageDimension() { return new Dimension(595, 842); }
			public int getPageResolution() { return 72; }
			public boolean lastPageFirst() { return false; }
			public void end() {}
		};
		PageConfig cfg = new PageConfig();
		cfg.addImage(new PageConfig.ReportImage(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), 500, 10, 20, 20, true));
		((GraphicsReportPrinter) printer("DefaultA4GraphicsPrinter")).print(new PrintJobGraphicsPrintContext(job), cfg,
				build(new StartListReport(), new ReportRequest(cc)));
		// 2 event names, 52 divers and the judges at 46 lines a page; the image on page 1 only
		assertEquals(2, pages.size());
		// Pixel (510, 20) lies inside the placed image: black on page 1 and white on page 2.
		assertEquals(0, pages.get(0).getRGB(510, 20) & 0xffffff);
		assertEquals(0xffffff, pages.get(1).getRGB(510, 20) & 0xffffff);
		// Counts dark pixels in a band near the top of page 2; any ink there means the header was
		// drawn again.
		int ink = 0;
		for (int x = 40; x < 200; x++)
			for (int y = 48; y < 62; y++)
				ink += (pages.get(1).getRGB(x, y) & 0xff) < 128 ? 1 : 0;
		assertTrue("header repeated on page 2", ink > 0);
	}

	@Test
	public void configurablePrintersPrintStartList() throws Exception {
		ClassLoader loader = getClass().getClassLoader();
		Set<Class<?>> types = Set.of(StartListReport.class);
		// Makes a stream printer and a graphics printer from the default XSLT resources, the
		// graphics printer with a 595×900 media size.
		ConfigurableStreamPrinter stream = new ConfigurableStreamPrinter("x", "X", "text/html", "html", types,
				loader.getResourceAsStream("raltavio/report/print/defaults/xhtml.xslt"), loader);
		ConfigurableSPDLGraphicsPrinter gfx = new ConfigurableSPDLGraphicsPrinter("g", "G",
				new GraphicsReportPrinter.Media(null, null, new Dimension(595, 900)), types,
				loader.getResourceAsStream("raltavio/report/print/defaults/a4.xslt"), loader);
		// The resource bundles supply the labels, and with them the heading reads "Entries".
		stream.addResourceBundle("raltavio.report.strings");
		stream.addResourceBundle("raltavio.report.labels");
		gfx.addResourceBundle("raltavio.report.strings");
		gfx.addResourceBundle("raltavio.report.labels");
		ReportData data = build(new StartListReport(), new ReportRequest(cc));
		String html = print(stream, new PageConfig(), data);
		assertTrue(html.contains("<h2>Entries</h2>") && html.contains("<td>Ann Lee</td>"));
		String pdf = print(new PDFReportPrinter(gfx), new PageConfig(), data);
		assertTrue(pdf.contains("(Entries) Tj") && pdf.contains("(Ann Lee) Tj"));
		// The PDF page size follows the media given to the graphics printer.
		assertTrue("custom media size", pdf.contains("/MediaBox [0.0000 0.0000 595.00 900.00]"));
	}

	@Test
	public void stylesheetThatFailsToCompile() {
		// The XPath "(" can't be parsed, so compiling this stylesheet must fail.
		String bad = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:template match='/'><xsl:value-of select='('/></xsl:template></xsl:stylesheet>";
		// Both the broken stylesheet and a null stream must make the constructor throw
		// TransformerException.
		for (ByteArrayInputStream in : new ByteArrayInputStream[] { new ByteArrayInputStream(bad.getBytes()), null })
			try {
				new ConfigurableStreamPrinter("x", "X", "text/plain", "txt", Set.of(), in, getClass().getClassLoader());
				fail();
			} catch (TransformerException ex) {
				// expected
			}
	}

	@Test
	public void reportTypesPrintersDoNotSupport() {
		ReportPrinter press = printer("PressResultsPrinter");
		// The press printer supports ResultsReport but not StartListReport. The PDF wrapper
		// supports StartListReport but not the abstract base.
		assertTrue(press.supportsReport(ResultsReport.class));
		assertFalse(press.supportsReport(StartListReport.class));
		ReportPrinter pdf = new PDFReportPrinter((GraphicsReportPrinter) printer("DefaultA4GraphicsPrinter"));
		assertTrue(pdf.supportsReport(StartListReport.class) && !pdf.supportsReport(AbstractReport.class));
	}

	@Test
	public void reportDataOfPartsAsXml() {
		// Report data built from one part gives a DOM whose root is "report" and whose first child
		// is the part's "status" element.
		org.w3c.dom.Element root = new DefaultReportData(Locale.ENGLISH, List.of(new raltavio.io.StatusData()))
				.getDocument().getDocumentElement();
		assertEquals("report", root.getNodeName());
		assertEquals("status", root.getFirstChild().getNodeName());
	}
}
