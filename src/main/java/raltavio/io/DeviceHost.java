package raltavio.io;

/**
 * The side that owns the live status: the feed devices (web server, feed file) read the current
 * status from it.
 */
public interface DeviceHost {
	/** The current status, never null; a change gives a new object with a new latestUpdate. */
	StatusData getStatusData();
}
