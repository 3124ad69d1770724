/*
 * Sorts divers, events and event groups with the name comparators and checks the order. Divers are
 * compared by the name the diver controller formats, events by the name the event controller
 * gives, and groups by their own name.
 */
package raltavio.raltavio.data.cmp;

import static org.junit.Assert.*;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.CompetitionManager;
import raltavio.raltavio.EventType;
import raltavio.raltavio.NameFormat;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.Participant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ComparatorsTest {

	@Test
	public void namesInOrder() throws Exception {
		CompetitionCtrl cc = new CompetitionManager().newCompetition();
		Event e = cc.newEvent(EventType.NORMAL, null, 0x201);
		// Last names run in the opposite order to first names, so only a sort by last name puts
		// Aho first.
		for (String[] n: new String[][]{{"Anna", "Ylönen"}, {"Bea", "Aho"}, {"Cecilia", "Mäki"}}) {
			Participant p = new Participant();
			p.setFirstName(n[0]);
			p.setLastName(n[1]);
			Diver d = new Diver();
			d.setEventPk(e.getPk());
			cc.getDiverCtrl().setParticipant(cc.getDiverCtrl().store(d), cc.getParticipantCtrl().store(p), 0, e);
		}
		List<Diver> divers = cc.getEventCtrl().getDivers(e);
		Collections.sort(divers, new DiverNameCmp(cc.getDiverCtrl(), NameFormat.LAST_FIRST));
		assertEquals("Aho, Bea", cc.getDiverCtrl().getName(divers.get(0), NameFormat.LAST_FIRST));
		// Mäki must come before Ylönen.
		assertEquals("Mäki, Cecilia", cc.getDiverCtrl().getName(divers.get(1), NameFormat.LAST_FIRST));

		// The name is set on the object with no store, and the comparator still sees it.
		e.setName("b event");
		Event a = cc.newEvent(EventType.NORMAL, null, 0x201);
		a.setName("A event");
		List<Event> events = cc.getEvents();
		Collections.sort(events, new EventNameCmp(cc.getEventCtrl()));
		assertEquals(Arrays.asList(a, e), events);

		EventGroup g1 = new EventGroup(), g2 = new EventGroup(), g3 = new EventGroup();
		g1.setName("juniors");
		g2.setName("Adults");
		List<EventGroup> groups = Arrays.asList(g1, g2, g3);
		Collections.sort(groups, EventGroupNameCmp.INSTANCE);
		// The group with no name sorts first, ahead of "Adults" and "juniors".
		assertEquals(Arrays.asList(g3, g2, g1), groups);
	}
}
