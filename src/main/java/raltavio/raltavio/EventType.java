package raltavio.raltavio;

/**
 * The kind of an event: one diver, a synchro pair, or a team.
 */
public enum EventType {
	NORMAL, SYNCRO, TEAM;

	/** @return the largest judge panel of any event type: 11 in synchro */
	public static int getMaxJudgesAll() {
		// A constant; no event type is consulted.
		return 11;
	}
}
