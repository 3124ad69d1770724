/*
 * Runs the "Check" function of a DCEL ruleset script on a synchro diver with two participants and
 * one dive, then checks the values the script returns. The data is built through the controllers.
 * The script is loaded from the test classpath with DCELRulesetStub and called with a DCELDiver
 * that wraps the diver.
 */
package raltavio.raltavio.dcel;

import static org.junit.Assert.*;

import dcel.Variables;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.CompetitionManager;
import raltavio.raltavio.EventType;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;

import java.io.File;

import org.junit.Test;

public class DriverScriptTest {

	/**
	 * Serves both as a file path and as a classpath resource name.
	 */
	private static final String DIR = "raltavio/raltavio/dcel/";

	private static Participant participant(CompetitionCtrl cc, String first, String last, Team t) {
		Participant p = new Participant();
		p.setFirstName(first);
		p.setLastName(last);
		p.setYearOfBirth(2001);
		p.setTeamPk(t.getPk());
		return cc.getParticipantCtrl().store(p);
	}

	@Test
	public void driverReachesDiverParticipantsTeamStringsAndScores() throws Exception {
		CompetitionCtrl cc = new CompetitionManager().newCompetition();
		Team t = new Team();
		t.setName("Diving Club");
		t.setShortName("DC");
		cc.getTeamCtrl().store(t);
		Event e = cc.newEvent(EventType.SYNCRO, "standard", 0x202);
		e.setJudgeCountA(9);
		Diver d = new Diver();
		d.setEventPk(e.getPk());
		cc.getDiverCtrl().store(d);
		// Indexes 0 and 1 make the two participants the pair's first and second members.
		cc.getDiverCtrl().setParticipant(d, participant(cc, "Anna", "Aalto", t), 0, e);
		cc.getDiverCtrl().setParticipant(d, participant(cc, "Bea", "Berg", t), 1, e);
		Dive dive = new Dive();
		dive.setDiverPk(d.getPk());
		dive.setRound(1);
		dive.setAwards(new int[] {60, 65, 70, 75, 60, 65, 70, 75, 80});
		// Awards above this cap read as 70, as the "Awards" check shows.
		dive.setMaxAward(70);
		cc.getDiveCtrl().store(dive);

		ClassLoader loader = getClass().getClassLoader();
		DCELRulesetStub stub = new DCELRulesetStub("scripttest", new File(DIR + "scripttest.ruleset"), new File(DIR),
				loader.getResourceAsStream(DIR + "scripttest.ruleset"), loader, true);
		// The call returns the script's Variables, and each key checked below is one value the
		// script set.
		Variables v = (Variables) stub.driverProgram.call(stub.driverObject, "Check", new DCELDiver(cc, d, true));
		assertEquals("Anna Aalto 2001", v.get("Name"));
		assertEquals("Diving Club/DC", v.get("Team"));
		assertEquals("Aalto,Berg", v.get("Members"));
		assertEquals(true, v.get("Same"));
		assertEquals(true, v.get("Syncro"));
		assertEquals(Integer.valueOf(3), cc.getDiverCtrl().getPropertyValue(d, 7));
		assertEquals(4, v.get("Prop"));
		assertEquals("Women 3 m synchro", v.get("Series"));
		assertEquals("Final/3 m", v.get("Strings"));
		assertEquals("105B forward 2\u00bd somersaults pike", v.get("Dive"));
		// DD 2.4 comes back packed as 2 | 4 << 4, which is 66.
		assertEquals(2 | 4 << 4, v.get("DD"));
		assertEquals(3, v.get("Pos"));
		// awards capped at 70
		assertEquals("60,65,70,70,60,65,70,70,70", v.get("Awards"));
		// (65+70) + (65+70+70) = 34.0, times 3/5 = 20.40
		assertEquals(20 | 40 << 8, v.get("Sum"));
	}
}
