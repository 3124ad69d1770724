package raltavio.io.dcfeed;

import raltavio.io.DeviceHost;
import raltavio.io.StatusData;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Logger;

/**
 * Serves the host's status over HTTP on a port: one daemon thread accepts the connections and hands
 * them to one ServerDeviceWebServer, one at a time.
 */
public class ServerDevice {
	private static final Logger LOG = Logger.getLogger(ServerDevice.class.getName());

	private final DeviceHost host;
	private final int port;
	private final ServerDeviceWebServer webServer;
	private ServerSocket serverSocket;

	/**
	 * @param appDir folder served under /app/, or null for none
	 * @param refreshTimeout seconds sent in the Refresh header of the feeds; zero or less for none
	 * @param xmlStylesheet href of the XSLT stylesheet named in the XML feed, or null for none
	 */
	public ServerDevice(DeviceHost host, int port, File appDir, int refreshTimeout, String xmlStylesheet) {
		this.host = host;
		this.port = port;
		webServer = new ServerDeviceWebServer(this, appDir, refreshTimeout, xmlStylesheet);
	}

	public synchronized void start() throws IOException {
		// Starting twice keeps the first socket and thread.
		if (serverSocket != null) {
			return;
		}
		final ServerSocket socket = new ServerSocket(port);
		serverSocket = socket;
		Thread thread = new Thread("ServerDevice:" + port) {
			@Override
			public void run() {
				// The thread holds its own socket, so after stop closes it this loop ends even if
				// start has since made a new one.
				while (!socket.isClosed()) {
					try {
						Socket connection = socket.accept();
						// Connections are handled on this thread, so a second one waits until the
						// first is done.
						webServer.handleConnection(connection);
					} catch (IOException ex) {
						// Closing the socket in stop makes accept throw; that is the way out of
						// the loop and is not logged.
						if (!socket.isClosed()) {
							ioError(ex.getLocalizedMessage());
						}
					}
				}
			}
		};
		// Daemon, so a running server does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException ex) {
				ioError(ex.getLocalizedMessage());
			}
			serverSocket = null;
		}
	}

	StatusData getData() {
		return host.getStatusData();
	}

	/** Faults of single requests (an unknown path, a dropped connection) are only logged. */
	void ioError(String message) {
		LOG.fine(message);
	}
}
