/*
 * Saves, reloads and exports a small committed competition built by one helper. The competition
 * has a name, a 5 m high board, a user ruleset, and one syncro event with one diver. Loading uses
 * a second CompetitionManager, so the file is all that links it to the saving manager, and the
 * user ruleset's uid must come back through that file. Bad and missing files must fail with
 * messages naming the file.
 */
package raltavio.raltavio;

import static org.junit.Assert.*;

import raltavio.raltavio.data.Competition;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.fileio.InvalidFileException;
import raltavio.raltavio.userrules.UserRuleset;
import raltavio.raltavio.userrules.UserRulesetFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompetitionFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CompetitionCtrl competition(CompetitionManager cm) throws Exception {
		CompetitionCtrl cc = cm.newCompetition();
		Competition c = cc.getCompetition();
		c.setName("Spring Cup");
		c.setHighBoard(DiveHeight.HEIGHT_5);
		cc.store(c);
		UserRuleset r = new UserRulesetFactory().newUserRuleset();
		r.name = "Club rules";
		// The user ruleset is added to the competition so the event below can refer to it by its
		// ruleset name.
		cc.addUserRuleset(r, false);
		Event e = cc.newEvent(EventType.SYNCRO, r.getRuleset().getRulesetName(), 0x11201);
		e.setName("Women 3 m synchro");
		Participant p = new Participant();
		p.setFirstName("Anna");
		p.setLastName("Virtanen");
		Diver d = new Diver();
		d.setEventPk(e.getPk());
		// The diver is stored first, and then the stored diver and participant are linked within
		// the event.
		cc.getDiverCtrl().setParticipant(cc.getDiverCtrl().store(d), cc.getParticipantCtrl().store(p), 0, e);
		// Only committed data is saved, as the first test checks.
		cc.commit();
		return cc;
	}

	@Test
	public void savedAndLoadedBackEqual() throws Exception {
		CompetitionManager cm = new CompetitionManager();
		CompetitionCtrl cc = competition(cm);
		// Uncommitted changes are not saved.
		cc.getCompetition().setName("uncommitted");
		File f = tmp.newFile("cup.div");
		cm.saveCompetition(cc, f);
		CompetitionManager cm2 = new CompetitionManager();
		// A fresh manager loads the file, so everything that comes back was read from it.
		CompetitionCtrl back = cm2.loadCompetition(f);
		assertEquals("Spring Cup", back.getCompetitionName());
		assertEquals(DiveHeight.HEIGHT_5, back.getCompetition().getHighBoard());
		Event e = back.getEvents().get(0);
		assertTrue(e.isSyncro());
		assertEquals(0x11201, e.getEventFormat().series);
		Diver d = back.getEventCtrl().getDivers(e).get(0);
		assertEquals("Virtanen, Anna", back.getDiverCtrl().getName(d, NameFormat.LAST_FIRST));
		// The loaded diver leads back to the loaded event.
		assertEquals(e, d.getEvent(back.getDiverCtrl()));
		// The user ruleset travels in the file to the loading manager and keeps the same uid.
		assertEquals(cc.getUserRulesets().getRulesets()[0].uid, cm2.getUserRulesets().getRulesets()[0].uid);
	}

	@Test
	public void invalidAndMissingFiles() throws Exception {
		File f = tmp.newFile("notes.div");
		Files.writeString(f.toPath(), "not a competition");
		try {
			new CompetitionManager().loadCompetition(f);
			fail();
		} catch (InvalidFileException ex) {
			// The message is the file name followed by ": not a competition file".
			assertEquals("notes.div: not a competition file", ex.getMessage());
		}
		try {
			new CompetitionManager().loadCompetition(new File(tmp.getRoot(), "missing.div"));
			fail();
		} catch (IOException ex) {
			// A missing file fails with an IOException whose message names the file.
			assertTrue(ex.getMessage().contains("missing.div"));
		}
	}

	@Test
	public void exportedAsXml() throws Exception {
		CompetitionManager cm = new CompetitionManager();
		CompetitionCtrl cc = competition(cm);
		File f = tmp.newFile("cup.xml");
		// exportXML writes the competition, event and participant fields as plain XML elements.
		cm.exportXML(cc, f);
		String xml = Files.readString(f.toPath());
		assertTrue(xml, xml.contains("<name>Spring Cup</name>"));
		assertTrue(xml, xml.contains("<eventType>SYNCRO</eventType>"));
		assertTrue(xml, xml.contains("<lastName>Virtanen</lastName>"));
	}
}
