/*
 * Starts a LiveFeed server on a free port before each test and stops it after. Each test then
 * speaks raw HTTP/1.1 over a socket to check the XML and JSON feeds, the since filter, the icon,
 * files from the app folder and a refused method. Each request reads until the server closes the
 * connection, decoding as ISO-8859-1 so binary bodies come back byte for byte. The last test
 * builds a competition in memory and passes it through update to check the status data and the
 * written feed file.
 */
package raltavio.io.dcfeed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import raltavio.io.StatusData;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.CompetitionManager;
import raltavio.raltavio.EventType;
import raltavio.raltavio.data.Competition;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Participant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LiveFeedTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit 4 creates a new instance for each test, so each test gets its own feed.
	 */
	private final LiveFeed feed = new LiveFeed();
	private File appDir;
	private int port;

	@Before
	public void startServer() throws IOException {
		// Takes a free port from the system and closes the socket so the feed can bind it.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		appDir = tmp.newFolder("app");
		// The refresh of 5 and the stylesheet name reappear in the Refresh header and in the
		// xml-stylesheet line.
		feed.startServer(port, appDir, 5, "feed.xsl");
		// Publishing Cup before every test gives each one a status to read.
		feed.publish(status("Cup"));
	}

	@After
	public void stopServer() {
		feed.stopServer();
	}

	private static StatusData status(String competition) {
		StatusData sd = new StatusData();
		sd.competition = competition;
		return sd;
	}

	/** Sends one request; returns the whole answer, head and body, as ISO-8859-1 text. */
	private String request(String method, String path) throws IOException {
		try (Socket sock = new Socket("127.0.0.1", port)) {
			sock.getOutputStream().write((method + " " + path + " HTTP/1.1\r\nHost: localhost\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			// readAllBytes returns only when the server closes the connection.
			return new String(sock.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	private static String body(String answer) {
		// Skips past the first blank line; if there is none, indexOf gives -1 and the text from
		// index 3 is returned.
		return answer.substring(answer.indexOf("\r\n\r\n") + 4);
	}

	@Test
	public void feedsGiveCurrentStatus() throws IOException {
		String xml = request("GET", "/feed.xml");
		assertTrue(xml, xml.startsWith("HTTP/1.1 200 "));
		assertTrue(xml, xml.contains("\r\nRefresh: 5\r\n"));
		assertTrue(xml, body(xml).startsWith("<?xml version='1.0' encoding='UTF-8'?>\n<?xml-stylesheet type='text/xsl' href='feed.xsl'?>\n<status "));
		assertTrue(xml, xml.contains(" competition=\"Cup\""));
		String json = request("GET", "/feed.json");
		assertTrue(json, json.contains("\r\nContent-Type: application/json\r\n"));
		// latestUpdate is sent as a string holding the milliseconds of getTime.
		assertTrue(json, body(json).startsWith("{\"competition\":\"Cup\",\"latestUpdate\":\"" + feed.getStatusData().latestUpdate.getTime() + "\"}"));
	}

	@Test
	public void sinceGivesOnlyChanges() throws IOException {
		// Asks for changes after the current status's own update time.
		String since = "?since=" + feed.getStatusData().latestUpdate.getTime();
		String unchanged = request("GET", "/feed.json" + since);
		assertTrue(unchanged, unchanged.contains("\r\nContent-Length: 0\r\n"));
		// When nothing is newer than since, the answer is empty.
		assertEquals("", body(unchanged));
		feed.publish(status("Final"));
		// After a new publish, the same since value returns the new status.
		assertTrue(request("GET", "/feed.xml" + since).contains(" competition=\"Final\""));
	}

	@Test
	public void faviconGivesImage() throws IOException {
		byte[] image;
		try (InputStream in = getClass().getResourceAsStream("/raltavio/gui/raltavio-sq.png")) {
			image = in.readAllBytes();
		}
		String answer = request("GET", "/favicon.ico");
		assertTrue(answer, answer.contains("\r\nContent-Type: image/png\r\n"));
		// ISO-8859-1 maps each byte to one char, so this gives the image bytes back.
		assertArrayEquals(image, body(answer).getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	public void appGivesFilesOfAppFolder() throws IOException {
		Files.writeString(new File(appDir, "feed.css").toPath(), "p {}");
		// A file just outside the app folder, which the escaping paths below try to reach.
		Files.writeString(new File(tmp.getRoot(), "secret.txt").toPath(), "no");
		String css = request("GET", "/app/feed.css");
		assertTrue(css, css.contains("\r\nContent-Type: text/css\r\n"));
		assertEquals("p {}", body(css));
		assertTrue(request("GET", "/app/../secret.txt").startsWith("HTTP/1.1 404 "));
		// An encoded .. is refused the same way as a plain one.
		assertTrue(request("GET", "/app/%2E%2E/secret.txt").startsWith("HTTP/1.1 404 "));
		assertTrue(request("GET", "/app/none.css").startsWith("HTTP/1.1 404 "));
	}

	@Test
	public void otherMethodNotImplemented() throws IOException {
		assertTrue(request("DELETE", "/feed.xml").startsWith("HTTP/1.1 501 "));
	}

	/**
	 * The diver returned by store is the one kept and returned, since its key is what a dive
	 * refers to.
	 */
	private static Diver diver(CompetitionCtrl cc, Event e, String name, int rank, int result) throws Exception {
		Participant p = new Participant();
		p.setLastName(name);
		Diver d = new Diver();
		d.setEventPk(e.getPk());
		d.setRank(rank);
		d.setResult(result);
		d = cc.getDiverCtrl().store(d);
		cc.getDiverCtrl().setParticipant(d, cc.getParticipantCtrl().store(p), 0, e);
		return d;
	}

	@Test
	public void competitionStatusFilledAndWritten() throws Exception {
		CompetitionCtrl cc = new CompetitionManager().newCompetition();
		Competition c = cc.getCompetition();
		c.setName("Cup");
		cc.store(c);
		Event e = cc.newEvent(EventType.NORMAL, "user:x", 0x201);
		e.setName("Men 1 m");
		e.setRounds(2);
		Judge j = cc.getJudgeCtrl().store(new Judge());
		// Three judge slots, all filled by the same judge, give a panel of three.
		e.setJudgesA(new Integer[] { j.getPk(), j.getPk(), j.getPk() });
		diver(cc, e, "First", 1, 5000);
		// Second, 1000 hundredths (10.00) behind First, is the diver being updated.
		Diver current = diver(cc, e, "Second", 2, 4000);
		Dive dive = new Dive();
		dive.setDiverPk(current.getPk());
		dive.setRound(2);
		// DD 24 stands for 2.4 and the awards are in tenths: 70, 75 and 80 read back as 7.0, 7.5
		// and 8.0.
		dive.setDD(24);
		dive.setAwards(new int[] { 70, 75, 80 });
		cc.getDiveCtrl().store(dive);
		File file = new File(tmp.getRoot(), "feed.xml");
		feed.setFeedFile(file);
		// update fills the status data for the event and the current diver, and writes the feed
		// file set above.
		feed.update(cc, e, current, 2, "dive");

		StatusData sd = feed.getStatusData();
		assertEquals("First", sd.event.results[0].name);
		assertEquals("10.00", sd.event.results[1].diffToFirst);
		assertEquals(Boolean.TRUE, sd.event.results[1].pending);
		assertEquals(3, sd.event.judges.panels[0].judges.length);
		assertArrayEquals(new String[] { "7.0", "7.5", "8.0" }, sd.diver.dive.actualAwards);
		// 1000 hundredths behind: 3 x award x 2.4 must reach them, 1.5 from each judge.
		assertEquals("1.5", sd.diver.needAwards.get(0).award);
		Element written = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("dive").item(0);
		// The written dive sum is the awards added together: 7.0 + 7.5 + 8.0 = 22.50.
		assertEquals("22.50", written.getAttribute("sum"));
	}
}
