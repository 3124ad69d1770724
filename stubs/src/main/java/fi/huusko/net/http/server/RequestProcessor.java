package fi.huusko.net.http.server;

import java.io.IOException;

/**
 * Stand-in for the outside HTTP server library's request processor: answers one parsed request.
 */
public interface RequestProcessor {
	void process(Request request) throws IOException;
}
