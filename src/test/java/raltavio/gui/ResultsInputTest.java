/*
 * Opens results input through its action and types dives into its named fields. It checks that
 * input opens only when a competition tab exists, that bad awards are refused, and that an
 * accepted dive sets the diver's result and reaches the live feed over HTTP. The feed port is set
 * in the properties before startFeed. The event and its two divers are committed before the pane
 * opens.
 */
package raltavio.gui;

import static org.junit.Assert.*;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.EventType;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * Results input as a user runs it: opening it, entering dives, the live feed.
 */
public class ResultsInputTest extends GuiTestBase
{
	/**
	 * Returns null when the action opened no pane, as the first test checks.
	 */
	private ResultsInputPane openPane() throws Exception
	{
		edt(() -> { ResultsInputAction.INSTANCE.actionPerformed(null); return null; });
		return find(mw.getFrame().getContentPane(), ResultsInputPane.class, p -> true);
	}

	@Test
	public void opensFromTheActionOnACompetitionTabOnly() throws Exception
	{
		start();
		// Without a competition tab the action opens nothing.
		assertNull(openPane());
		edt(() -> { NewCompetitionAction.INSTANCE.actionPerformed(null); return null; });
		assertNotNull(openPane());
	}

	/** Types the dive and awards and presses Enter; false when the dive is refused. */
	static boolean enter(ResultsInputPane pane, String... awards) throws Exception
	{
		return edt(() -> {
			named(pane, JTextField.class, "resinput.dive").setText("105B");
			named(pane, JTextField.class, "resinput.height").setText("3");
			for(int i = 0; i < awards.length; i++)
				named(pane, JTextField.class, "resinput.award." + i).setText(awards[i]);
			// Only the first award field is compared: a changed value after Enter counts as an
			// accepted dive. Award fields beyond those given keep their old text.
			String before = named(pane, JTextField.class, "resinput.award.0").getText();
			named(pane, JTextField.class, "resinput.dive").postActionEvent();
			return !before.equals(named(pane, JTextField.class, "resinput.award.0").getText());
		});
	}

	@Test
	public void diveIsRefusedOrScoredAndShownInTheFeed() throws Exception
	{
		start();
		int port;
		// Port 0 asks the system for a free port; the socket is closed at once, so only the number
		// is kept for the feed.
		try(ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		// The port is set before startFeed, which runs in the next block.
		RaltavioGUI.setProp("dcfeed.port", Integer.toString(port));
		Diver[] divers = edt(() -> {
			gui.startFeed();
			NewCompetitionAction.INSTANCE.actionPerformed(null);
			CompetitionCtrl cc = mw.getCurrentCompetitionTab().getCompetitionCtrl();
			Event e = cc.newEvent(EventType.NORMAL, null, 0x201);
			// Five judges and two rounds; the two divers take positions 1 and 2.
			e.setJudgeCountA(5);
			e.setRounds(2);
			Diver[] l = { new Diver(), new Diver() };
			for(int i = 0; i < 2; i++) {
				l[i].setEventPk(e.getPk());
				l[i].setPosition(i + 1);
				cc.getDiverCtrl().store(l[i]);
			}
			cc.commit();
			return l;
		});
		ResultsInputPane pane = openPane();
		// An empty third award is refused.
		assertFalse(enter(pane, "7", "7.5", "", "8", "7"));
		// An award of 10.5 is refused.
		assertFalse(enter(pane, "7", "7.5", "10.5", "8", "7"));
		// A comma decimal, 7,5, is accepted like 7.5.
		assertTrue(enter(pane, "7", "7,5", "6.5", "8", "7"));
		// Results are in hundredths: 5160 is the 51.60 the feed shows. That equals 21.5 (the
		// awards without the highest 8 and the lowest 6.5) times 2.4.
		assertEquals(5160, divers[0].getResult());
		String feed;
		// The feed is read over HTTP on the port set above.
		try(InputStream in = new URL("http://127.0.0.1:" + port + "/feed.xml").openStream()) {
			feed = new String(in.readAllBytes(), "UTF-8");
		}
		assertTrue(feed, feed.contains("105B") && feed.contains("51.60"));
	}
}
