/*
 * Stand-in for Google Drive's server (Drive API v2) on 127.0.0.1, for the real Drive client, whose root
 * URL the app reads from the system property "drive.rootUrl" (for example http://127.0.0.1:8089/).
 * It does the two calls the app makes: inserting a folder (POST /drive/v2/files with the metadata) and
 * inserting a file with its content, which the client sends as a resumable upload (POST
 * /upload/drive/v2/files?uploadType=resumable with the metadata, then PUT of the bytes to the address
 * answered in Location). Everything is stored under the folder of this machine named by the system
 * property "drive.root" (default: "drive" in java.io.tmpdir): a folder is a directory, and a file lands
 * at its top, as the app names no parent. An id is the title. Start: java -cp <classes>:<gson jar>
 * drive.LocalDriveServer <port>
 */
package drive;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class LocalDriveServer implements HttpHandler {

	private static final String FOLDER = "application/vnd.google-apps.folder";

	/** Metadata of the resumable uploads begun and not yet finished, by upload_id. */
	private final Map<String, JsonObject> uploads = new HashMap<String, JsonObject>();

	private int lastUpload = 0;

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("Drive stand-in on http://127.0.0.1:" + args[0] + "/");
	}

	/**
	 * Port 0 takes a free one: read it from the answer's getAddress(). stop(0) ends it.
	 */
	public static HttpServer start(int port) throws IOException {
		// Plain HTTP on the loopback address only; Drive itself is served over HTTPS.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new LocalDriveServer());
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		if (method.equals("POST") && path.equals("/drive/v2/files")) {
			JsonObject metadata = readMetadata(exchange);
			File file = target(metadata);
			if (FOLDER.equals(metadata.get("mimeType").getAsString())) {
				file.mkdirs();
			} else {
				// An existing name is kept and answered as if new; Drive would make a second file
				// with the same title.
				file.createNewFile();
			}
			answer(exchange, 200, describe(metadata));
		} else if (method.equals("POST") && path.equals("/upload/drive/v2/files")
				&& "uploadType=resumable".equals(query)) {
			String id = String.valueOf(++lastUpload);
			uploads.put(id, readMetadata(exchange));
			exchange.getResponseHeaders().add("Location", "http://" + exchange.getRequestHeaders().getFirst("Host")
					+ path + "?uploadType=resumable&upload_id=" + id);
			answer(exchange, 200, null);
		} else if (method.equals("PUT") && path.equals("/upload/drive/v2/files") && query != null
				&& uploads.containsKey(query.substring(query.indexOf("upload_id=") + 10))) {
			String id = query.substring(query.indexOf("upload_id=") + 10);
			JsonObject metadata = uploads.get(id);
			// Content-Range is "bytes first-last/total", or "bytes */0" for an empty file.
			String range = exchange.getRequestHeaders().getFirst("Content-Range");
			int dash = range.indexOf('-');
			int slash = range.indexOf('/');
			long first = dash < 0 ? 0 : Long.parseLong(range.substring(6, dash));
			long last = dash < 0 ? -1 : Long.parseLong(range.substring(dash + 1, slash));
			File file = target(metadata);
			OutputStream out = new FileOutputStream(file, first > 0);
			exchange.getRequestBody().transferTo(out);
			out.close();
			if (last + 1 < Long.parseLong(range.substring(slash + 1))) {
				// 308: more chunks to come.
				exchange.getResponseHeaders().add("Range", "bytes=0-" + last);
				answer(exchange, 308, null);
			} else {
				uploads.remove(id);
				answer(exchange, 200, describe(metadata));
			}
		} else {
			// Any other request, such as files.list or files.get, answers 404, where Drive would
			// serve it.
			answer(exchange, 404, null);
		}
	}

	private static JsonObject readMetadata(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			in = new GZIPInputStream(in);
		}
		return new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
	}

	private static File target(JsonObject metadata) {
		File root = new File(System.getProperty("drive.root",
				new File(System.getProperty("java.io.tmpdir"), "drive").getPath()));
		root.mkdirs();
		return new File(root, metadata.get("title").getAsString());
	}

	/**
	 * The File resource the client parses: kind, id, title and mimeType.
	 */
	private static String describe(JsonObject metadata) {
		JsonObject file = new JsonObject();
		file.addProperty("kind", "drive#file");
		// Two files with one title share an id here; Drive gives each file its own generated id.
		file.addProperty("id", metadata.get("title").getAsString());
		file.addProperty("title", metadata.get("title").getAsString());
		file.addProperty("mimeType", metadata.get("mimeType").getAsString());
		return file.toString();
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		if (json == null) {
			exchange.sendResponseHeaders(status, -1);
		} else {
			byte[] body = json.getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}
}
