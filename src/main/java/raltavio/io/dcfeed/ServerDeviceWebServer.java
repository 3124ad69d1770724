/*
 * Serves a device's current status over HTTP as XML or JSON, plus a PNG favicon and, when an app
 * directory is given, static files beneath it. The connection framework hands each request to
 * process, which routes by method and path to one getter. The XML and JSON getters call checkData,
 * which refreshes currentData from the device and drops both cached encodings when a different
 * object comes back. Each encoding is then built lazily in the shared dataBuf and kept until the
 * next change. I/O and application errors, and unknown paths or methods, are reported through
 * device.ioError.
 */
package raltavio.io.dcfeed;

import raltavio.io.JSONEncoder;
import raltavio.io.StatusData;

import fi.huusko.net.http.server.AbstractConnectionProcessor;
import fi.huusko.net.http.server.Request;
import fi.huusko.net.http.server.RequestProcessor;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class ServerDeviceWebServer extends AbstractConnectionProcessor implements RequestProcessor {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Logger LOG = Logger.getLogger(ServerDeviceWebServer.class.getName());

	private final ServerDevice device;
	private final File appDir;
	/**
	 * Text for the Refresh header on feed responses, or null when no Refresh header is sent.
	 */
	private final String refreshTimeout;

	/**
	 * XML declaration, optionally followed by an xml-stylesheet instruction, written before each
	 * marshalled document.
	 */
	private final byte[] xmlHead;
	private final byte[] favicon;
	private final Marshaller dataMarshaller;
	private final JSONEncoder<StatusData> dataEncoder;
	/**
	 * Scratch buffer reused for both XML and JSON encoding; it is reset before each use and its
	 * bytes are copied out with toByteArray.
	 */
	private final ByteArrayOutputStream dataBuf = new ByteArrayOutputStream(4096);
	/**
	 * Last object returned by device.getData, compared by reference to decide whether the cached
	 * encodings are stale.
	 */
	private StatusData currentData;
	/**
	 * Cached encodings of currentData; null means they must be rebuilt on the next request.
	 */
	private byte[] xmlData;
	private byte[] jsonData;
	private Map<String, byte[]> htmlData;

	ServerDeviceWebServer(ServerDevice device, File appDir, int refreshTimeout, String xmlStylesheet) {
		this.device = device;
		this.appDir = appDir;
		// A refreshTimeout of 30 becomes "30"; zero or negative leaves the field null, so no
		// Refresh header is set.
		if (refreshTimeout > 0) {
			this.refreshTimeout = Integer.toString(refreshTimeout);
		} else {
			this.refreshTimeout = null;
		}
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream(4096);
			// The favicon is read once here in 1024-byte chunks and served from memory afterwards.
			InputStream appResource = getClass().getResourceAsStream("/raltavio/gui/raltavio-sq.png");
			byte[] chunk = new byte[1024];
			for (;;) {
				int count = appResource.read(chunk);
				if (count == -1) {
					break;
				}
				buf.write(chunk, 0, count);
			}
			appResource.close();
			favicon = buf.toByteArray();
			if (xmlStylesheet != null) {
				// The stylesheet href is placed in a single-quoted pseudo-attribute, so ampersands
				// and apostrophes are escaped; escaping & first keeps the later &apos; from being
				// escaped again.
				xmlHead = ("<?xml version='1.0' encoding='UTF-8'?>\n<?xml-stylesheet type='text/xsl' href='" +
						xmlStylesheet.replace("&", "&amp;").replace("'", "&apos;") + "'?>\n").getBytes(UTF8);
			} else {
				xmlHead = "<?xml version='1.0' encoding='UTF-8'?>\n".getBytes(UTF8);
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		try {
			dataMarshaller = JAXBContext.newInstance(StatusData.class).createMarshaller();
			// With JAXB_FRAGMENT set, the marshaller omits its own XML declaration, so xmlHead
			// supplies the only one.
			dataMarshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
		} catch (JAXBException ex) {
			throw new RuntimeException(ex);
		}
		dataEncoder = new JSONEncoder<StatusData>(StatusData.class);
	}

	@Override
	protected void init(Socket sock) throws IOException {
		super.init(sock);
		// Reads that block longer than 900 ms throw SocketTimeoutException; Nagle's algorithm is
		// turned off so small responses go out without delay.
		sock.setSoTimeout(900);
		sock.setTcpNoDelay(true);
	}

	@Override
	protected int getInitialHeaderBufferSize() {
		return 1024;
	}

	@Override
	protected void handleIOException(IOException ex) {
		device.ioError(ex.getLocalizedMessage());
	}

	@Override
	protected void handleApplicationException(Throwable t, Request request, boolean requestFinished) {
		t.printStackTrace();
		device.ioError(t.toString());
	}

	@Override
	protected RequestProcessor getRequestProcessor(Request rqst) {
		// One instance handles both connections and requests, so every request shares the cached
		// data and dataBuf.
		return this;
	}

	@Override
	public void process(Request rqst) throws IOException {
		String method = rqst.getMethod();
		if ("GET".equals(method)) {
			String uri = rqst.getRequestURI();
			// The exact path or the path with a query string is accepted: "/feed.xml?since=5"
			// matches, "/feed.xmlx" does not.
			if ("/feed.xml".equals(uri) || uri.startsWith("/feed.xml?")) {
				getXML(rqst, uri);
			} else if ("/feed.json".equals(uri) || uri.startsWith("/feed.json?")) {
				getJSON(rqst, uri);
			} else if ("/favicon.ico".equals(uri)) {
				getFavicon(rqst);
			} else if ((appDir != null) && uri.startsWith("/app/")) {
				getApp(rqst, uri);
			} else {
				device.ioError(rqst.getRequestURI() + ": unexpected URI");
				rqst.setResponseStatus(404, "Resource Not Found");
			}
		} else {
			device.ioError(method + ": unexpected method");
			rqst.setResponseStatus(501, "Not Implemented");
		}
	}

	private void updateData() {
		StatusData currentData = device.getData();
		// Reference equality: a new object from the device, even with equal contents, invalidates
		// both caches.
		if (this.currentData == currentData) {
			return; // no new data
		}
		this.currentData = currentData;
		jsonData = null;
		xmlData = null;
	}

	private Map<String, String> parseURIParams(String uri) throws IOException {
		int queryIndex = uri.indexOf('?');
		if (queryIndex == -1) {
			return Collections.emptyMap();
		}
		Map<String, String> result = new HashMap<String, String>();
		// Each pair is split at its first '=' and both halves are URL-decoded; "?since=12&x" gives
		// since→"12" and x→"". A repeated name keeps its last value.
		for (String paramString : uri.substring(queryIndex + 1).split("&")) {
			int eq = paramString.indexOf('=');
			String value;
			if (eq == -1) {
				value = "";
			} else {
				value = paramString.substring(eq + 1);
				paramString = paramString.substring(0, eq);
			}
			result.put(
				URLDecoder.decode(paramString, "UTF-8"),
				URLDecoder.decode(value, "UTF-8")
			);
		}
		return result;
	}

	private boolean checkData(Map<String, String> params) {
		updateData();
		// since must equal latestUpdate in epoch milliseconds as a decimal string; since=1000 with
		// latestUpdate at 1000 ms returns false.
		if (params.containsKey("since") && params.get("since").equals(Long.toString(currentData.latestUpdate.getTime()))) {
			return false; // data has no updates
		} else {
			return true;
		}
	}

	private void getXML(Request rqst, String uri) throws IOException {
		Map<String, String> params = parseURIParams(uri);
		// When nothing has changed since the client's timestamp, the method returns without
		// setting headers or writing a body.
		if (!checkData(params)) {
			return;
		}
		if (xmlData == null) {
			dataBuf.reset();
			dataBuf.write(xmlHead);
			try {
				// The marshalled fragment is appended after xmlHead in the same buffer.
				dataMarshaller.marshal(currentData, dataBuf);
			} catch (JAXBException ex) {
				throw new RuntimeException(ex);
			}
			xmlData = dataBuf.toByteArray();
		}
		rqst.setResponseHeader("Content-Type", "text/xml");
		rqst.setResponseHeader("Content-Length", Integer.toString(xmlData.length));
		if (refreshTimeout != null) {
			rqst.setResponseHeader("Refresh", refreshTimeout);
		}
		rqst.getOutputStream().write(xmlData);
	}

	private void getJSON(Request rqst, String uri) throws IOException {
		Map<String, String> params = parseURIParams(uri);
		if (!checkData(params)) {
			return;
		}
		if (jsonData == null) {
			dataBuf.reset();
			// The writer encodes into dataBuf as UTF-8; flush pushes the buffered characters into
			// dataBuf before its bytes are copied.
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(dataBuf, UTF8), 1024);
			try {
				dataEncoder.encode(currentData, writer);
				writer.flush();
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
			jsonData = dataBuf.toByteArray();
		}
		rqst.setResponseHeader("Content-Type", "application/json");
		rqst.setResponseHeader("Content-Length", Integer.toString(jsonData.length));
		if (refreshTimeout != null) {
			rqst.setResponseHeader("Refresh", refreshTimeout);
		}
		rqst.getOutputStream().write(jsonData);
	}

	private void getFavicon(Request rqst) throws IOException {
		rqst.setResponseHeader("Content-Type", "image/png");
		rqst.setResponseHeader("Content-Length", Integer.toString(favicon.length));
		rqst.getOutputStream().write(favicon);
	}

	private void getApp(Request rqst, String uri) throws IOException {
		// Drops the "/app/" prefix, decodes the rest and turns backslashes into slashes before the
		// check below; "/app/img%20a.png" gives "img a.png".
		String path = URLDecoder.decode(uri.substring(5), "UTF-8").replace("\\", "/");
		if (path.contains("../") || path.contains("/../")) {
			device.ioError(rqst.getRequestURI() + ": unexpected URI");
			rqst.setResponseStatus(404, "Resource Not Found");
			return;
		}
		File file = new File(appDir, path);
		// Directories and missing files both get 404.
		if (!file.isFile()) {
			device.ioError(rqst.getRequestURI() + ": unexpected URI");
			rqst.setResponseStatus(404, "Resource Not Found");
			return;
		}
		ByteArrayOutputStream fileBytes = new ByteArrayOutputStream(4096);
		byte[] chunk = new byte[4096];
		FileInputStream fileStream = new FileInputStream(file);
		try {
			for (;;) {
				int count = fileStream.read(chunk);
				// A read of zero bytes is skipped; only -1 ends the loop.
				if (count > 0) {
					fileBytes.write(chunk, 0, count);
				}
				if (count == -1) {
					break;
				}
			}
		} finally {
			fileStream.close();
		}
		// The type is chosen by lowercased extension, so "LOGO.PNG" is served as image/png;
		// unknown extensions fall back to application/octet-stream.
		String fileName = file.getName().toLowerCase();
		if (fileName.endsWith(".png")) {
			rqst.setResponseHeader("Content-Type", "image/png");
		} else if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
			rqst.setResponseHeader("Content-Type", "image/jpeg");
		} else if (fileName.endsWith(".pdf")) {
			rqst.setResponseHeader("Content-Type", "application/pdf");
		} else if (fileName.endsWith(".xml") || fileName.endsWith(".xsl") || fileName.endsWith(".xslt")) {
			rqst.setResponseHeader("Content-Type", "text/xml");
		} else if (fileName.endsWith(".js")) {
			rqst.setResponseHeader("Content-Type", "application/javascript");
		} else if (fileName.endsWith(".htm") || fileName.endsWith(".html")) {
			rqst.setResponseHeader("Content-Type", "text/html");
		} else if (fileName.endsWith(".css")) {
			rqst.setResponseHeader("Content-Type", "text/css");
		} else if (fileName.endsWith(".xhtml")) {
			rqst.setResponseHeader("Content-Type", "application/xhtml+xml");
		} else {
			rqst.setResponseHeader("Content-Type", "application/octet-stream");
		}
		rqst.setResponseHeader("Content-Length", Integer.toString(fileBytes.size()));
		fileBytes.writeTo(rqst.getOutputStream());
	}
}
