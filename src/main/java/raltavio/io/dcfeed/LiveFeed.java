package raltavio.io.dcfeed;

import raltavio.io.DeviceHost;
import raltavio.io.StatusData;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The live results feed of one competition: holds the current status, serves it through a
 * ServerDevice when a port is given and writes each update to a feed file through XMLBuilder when
 * a file is given.
 */
public class LiveFeed implements DeviceHost {
	private static final Logger LOG = Logger.getLogger(LiveFeed.class.getName());

	/**
	 * Volatile so the server thread reads the newest status without taking the lock that publish
	 * holds.
	 */
	private volatile StatusData data = new StatusData();
	private ServerDevice server;
	private File feedFile;
	private XMLBuilder xmlBuilder;

	public LiveFeed() {
		data.latestUpdate = new Date();
	}

	@Override
	public StatusData getStatusData() {
		return data;
	}

	/** Serves the feed on the port; see ServerDevice for the other arguments. */
	public synchronized void startServer(int port, File appDir, int refreshTimeout, String xmlStylesheet) throws IOException {
		// The old server is closed first so its port is free again when the new one binds.
		stopServer();
		server = new ServerDevice(this, port, appDir, refreshTimeout, xmlStylesheet);
		server.start();
	}

	/** Writes each update to the file as a whole XML document; null writes none. */
	public synchronized void setFeedFile(File file) {
		feedFile = file;
		// The builder is kept once made; setting null only stops the writes.
		if (file != null && xmlBuilder == null) {
			xmlBuilder = new XMLBuilder(this);
		}
	}

	/**
	 * Publishes the competition's status: the event (null for none) with its results, and the
	 * diver (null for none) with the dive of the round (from 1); action tells what changed.
	 */
	public void update(CompetitionCtrl cc, Event event, Diver diver, int round, String action) {
		publish(new StatusDataFiller(cc).fill(event, diver, round, action));
	}

	/** Makes the status the current one, with a later latestUpdate than the one before. */
	synchronized void publish(StatusData status) {
		// Strictly later even if the clock has not moved or went back: last 1000 ms and now 1000
		// gives 1001.
		status.latestUpdate = new Date(Math.max(System.currentTimeMillis(), data.latestUpdate.getTime() + 1));
		// Set before the file is written, since the builder reads the host's current status.
		data = status;
		if (feedFile != null) {
			try (OutputStream out = new FileOutputStream(feedFile)) {
				xmlBuilder.write(out);
			} catch (IOException | RuntimeException ex) {
				LOG.log(Level.WARNING, "cannot write the feed file " + feedFile, ex);
			}
		}
	}

	public synchronized void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}
}
