/*
 * Checks how a competition controller keeps changes. Stored entities count as pending until
 * commit. Commit notifies the listeners registered for each entity class and clears the pending
 * state. Rollback returns every controller's view to the last commit, also after a commit that
 * failed.
 */
package raltavio.raltavio;

import static org.junit.Assert.*;

import raltavio.raltavio.data.Competition;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Participant;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CompetitionStoreTest {

	@Test
	public void newCompetitionChangedAndCommitted() {
		CompetitionCtrl cc = new CompetitionManager().newCompetition();
		List<Class<?>> heard = new ArrayList<Class<?>>();
		// The listener records the class of each commit it hears, so the list shows how many
		// notifications came and for which class.
		cc.getEntityManager().addCommitListener(Competition.class, heard::add);
		Competition c = cc.getCompetition();
		c.setName("Cup");
		cc.store(c);
		assertTrue(cc.getEntityManager().hasChanges());
		cc.commit();
		assertFalse(cc.getEntityManager().hasChanges());
		assertEquals(List.of(Competition.class), heard);
		// The name is changed on the object without a store, yet rollback still brings back the
		// committed "Cup".
		cc.getCompetition().setName("Other");
		cc.rollback();
		assertEquals("Cup", cc.getCompetitionName());
	}

	@Test
	public void failedChangeRolledBackToLastCommit() throws Exception {
		CompetitionCtrl cc = new CompetitionManager().newCompetition();
		Event e = cc.newEvent(EventType.NORMAL, "user:x", 0x201);
		// This commit is the baseline: the event exists with no name, no divers and no
		// participants.
		cc.commit();
		Participant p = cc.getParticipantCtrl().store(new Participant());
		Diver d = new Diver();
		d.setEventPk(e.getPk());
		cc.getDiverCtrl().setParticipant(cc.getDiverCtrl().store(d), p, 0, e);
		e.setName("changed");
		cc.getEventCtrl().store(e);
		cc.rollback();
		// The name was never set before the commit, so after rollback it reads null.
		assertNull(cc.getEventCtrl().get(e.getPk()).getName());
		assertTrue(cc.getEventCtrl().getDivers(e).isEmpty());
		assertTrue(cc.getParticipantCtrl().getAll().isEmpty());
	}

	@Test
	public void rollbackAfterFailedStore() throws Exception {
		CompetitionCtrl cc = new CompetitionManager().newCompetition();
		Event e = cc.newEvent(EventType.NORMAL, "user:x", 0x201);
		e.getProperties().put(1, "kept");
		cc.commit();
		// A value that cannot be saved makes the commit fail; the last commit stays.
		e.getProperties().put(2, new Object());
		cc.getEventCtrl().store(e);
		try {
			// The commit must throw IllegalStateException; reaching fail() means it did not.
			cc.commit();
			fail();
		} catch (IllegalStateException ex) {
			cc.rollback();
		}
		// The event is read again through the controller, so the checks see the rolled-back state
		// and not the local object.
		Event back = cc.getEvents().get(0);
		assertEquals("kept", cc.getEventCtrl().getPropertyValue(back, 1));
		assertNull(cc.getEventCtrl().getPropertyValue(back, 2));
	}
}
