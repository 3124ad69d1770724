package raltavio.raltavio;

import java.io.Serializable;

/**
 * What an event is in its ruleset: the series code, the competition system, the phase and the
 * event type.
 */
public class EventFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	/** series code, see SeriesBits */
	public int series;
	/** competition system: 0 single, 1 two phases, 2 three phases, 3 three with two semifinals */
	public int type;
	/** 0 preliminary, 2 semifinal, 3 semifinal A, 4 semifinal B, 0xFFFF final */
	public int phase;
	public EventType eventType;

	/**
	 * No checks: values are kept as given, including codes outside the documented ones.
	 */
	public EventFormat(int series, int type, int phase, EventType eventType) {
		this.series = series;
		this.type = type;
		this.phase = phase;
		this.eventType = eventType;
	}
}
