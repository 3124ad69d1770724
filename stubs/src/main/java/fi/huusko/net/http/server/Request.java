package fi.huusko.net.http.server;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the outside HTTP server library's request: the request line of one HTTP/1.1
 * request and its response. The status line and headers are sent at the first getOutputStream();
 * after that they can no longer be set.
 */
public class Request {
	private final String method;
	private final String uri;
	private final OutputStream out;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private int status = 200;
	private String reason = "OK";
	private boolean committed;

	Request(String method, String uri, OutputStream out) {
		this.method = method;
		this.uri = uri;
		this.out = out;
	}

	public String getMethod() {
		return method;
	}

	/** The request target as sent: not decoded, query included. */
	public String getRequestURI() {
		return uri;
	}

	public void setResponseStatus(int status, String reason) {
		checkNotCommitted();
		this.status = status;
		this.reason = reason;
	}

	public void setResponseHeader(String name, String value) {
		checkNotCommitted();
		headers.put(name, value);
	}

	public OutputStream getOutputStream() throws IOException {
		if (!committed) {
			writeHead();
		}
		return out;
	}

	boolean isCommitted() {
		return committed;
	}

	/** Ends the response; one that wrote no body gets an empty one. */
	void finish() throws IOException {
		if (!committed) {
			headers.put("Content-Length", "0");
			writeHead();
		}
		out.flush();
	}

	private void checkNotCommitted() {
		if (committed) {
			throw new IllegalStateException("response already started");
		}
	}

	private void writeHead() throws IOException {
		committed = true;
		StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason).append("\r\n");
		for (Map.Entry<String, String> header : headers.entrySet()) {
			head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
		}
		head.append("Connection: close\r\n\r\n");
		out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
	}
}
