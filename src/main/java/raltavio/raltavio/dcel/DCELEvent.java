package raltavio.raltavio.dcel;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.data.Event;

/**
 * Script-facing wrapper of an event; the judge count is read through the event controller.
 */
public class DCELEvent {

	private final CompetitionCtrl cc;
	final Event e;

	DCELEvent(CompetitionCtrl cc, Event e) {
		this.cc = cc;
		this.e = e;
	}

	public int getNumJudgesA() {
		// Read through the controller on each call, not from the event's stored judgeCountA.
		return cc.getEventCtrl().getJudgeCountA(e);
	}
}
