package fi.huusko.net.http.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the outside HTTP server library's connection processor: a small HTTP/1.1 server
 * side that reads one request from a connection, hands it to the request processor, sends the
 * response and closes the connection.
 */
public abstract class AbstractConnectionProcessor {
	private static final int MAX_HEADER_SIZE = 16384;

	private InputStream input;
	private OutputStream output;

	protected void init(Socket sock) throws IOException {
		input = new BufferedInputStream(sock.getInputStream());
		output = new BufferedOutputStream(sock.getOutputStream());
	}

	protected int getInitialHeaderBufferSize() {
		return 512;
	}

	protected void handleIOException(IOException ex) {
	}

	protected void handleApplicationException(Throwable t, Request request, boolean requestFinished) {
	}

	protected abstract RequestProcessor getRequestProcessor(Request request);

	/** Serves the one request of the connection, then closes it. */
	public void handleConnection(Socket sock) {
		Request request = null;
		try {
			init(sock);
			String head = readHead();
			String[] lines = head == null ? null : head.split("\r?\n");
			String[] requestLine = lines == null ? null : lines[0].split(" ");
			if (requestLine == null || requestLine.length != 3 || !requestLine[2].startsWith("HTTP/1.")) {
				respond(head == null ? 431 : 400, head == null ? "Request Header Fields Too Large" : "Bad Request");
				return;
			}
			request = new Request(requestLine[0], requestLine[1], output);
			for (String line : lines) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
					input.skipNBytes(Long.parseLong(line.substring(colon + 1).trim()));
				}
			}
			getRequestProcessor(request).process(request);
			request.finish();
		} catch (IOException ex) {
			handleIOException(ex);
		} catch (Throwable t) {
			boolean committed = request != null && request.isCommitted();
			handleApplicationException(t, request, committed);
			if (!committed) {
				try {
					respond(500, "Internal Server Error");
				} catch (IOException ex) {
					handleIOException(ex);
				}
			}
		} finally {
			try {
				sock.close();
			} catch (IOException ex) {
				handleIOException(ex);
			}
		}
	}

	private void respond(int status, String reason) throws IOException {
		Request response = new Request(null, null, output);
		response.setResponseStatus(status, reason);
		response.finish();
	}

	/** Reads the request line and headers up to the empty line; null when they are too long. */
	private String readHead() throws IOException {
		byte[] buf = new byte[getInitialHeaderBufferSize()];
		int length = 0;
		for (;;) {
			int b = input.read();
			if (b == -1) {
				throw new EOFException("connection closed before the end of the request header");
			}
			if (length == buf.length) {
				if (length >= MAX_HEADER_SIZE) {
					return null;
				}
				buf = Arrays.copyOf(buf, Math.min(2 * length, MAX_HEADER_SIZE));
			}
			buf[length++] = (byte) b;
			if (b == '\n' && (endsWith(buf, length, "\n\n") || endsWith(buf, length, "\n\r\n"))) {
				return new String(buf, 0, length, StandardCharsets.ISO_8859_1).trim();
			}
		}
	}

	private static boolean endsWith(byte[] buf, int length, String end) {
		if (length < end.length()) {
			return false;
		}
		for (int i = 0; i < end.length(); i++) {
			if (buf[length - end.length() + i] != end.charAt(i)) {
				return false;
			}
		}
		return true;
	}
}
