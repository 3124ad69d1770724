package raltavio.io.dcfeed;

import raltavio.io.DeviceHost;
import raltavio.io.StatusData;

import java.io.OutputStream;

/**
 * Writes the host's current status as one message in the builder's format.
 */
public abstract class StatusDataFeedBuilder {
	private final DeviceHost host;

	protected StatusDataFeedBuilder(DeviceHost host) {
		this.host = host;
	}

	/** Writes the current status to the stream, which stays open. */
	public void write(OutputStream output) {
		// The status is read once, so one message shows a single status even if a newer one is
		// published meanwhile.
		writeMessage(host.getStatusData(), output);
	}

	protected abstract void writeMessage(StatusData sd, OutputStream output);
}
