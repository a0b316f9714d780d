/*
 * Stand-in for the app's server: its API host (/<name>.php), accounts host (/entry.php) and static
 * data host (/data/<name>.js), which can't be had here. A small working replacement on the JDK's
 * built-in HTTP server, listening on 127.0.0.1 on a free port. The app sends its requests here,
 * with the same path and parameters, when the system property zalvatec.server names baseUrl()
 * (read by api/ApiClient). Every reply is computed from the request and the in-memory state
 * (Store), seeded from stubs/server/seed.json. It also hands out and serves the image prefixes
 * (himg/gimg, a placeholder PNG or an uploaded picture), the archive chat files and the media
 * paths (no video is streamed), and plays the broadcasts' relay (/relay/<stream key>: the studio's
 * stream coming in, POST, and ending, DELETE).
 */
package tv.zalvatec.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONObject;

public final class StubServer {

	/** One request: its path, its form, query or multipart values, its files and its cookie. */
	static final class Req {
		String path;
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		String cookie;
		String method;

		String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value.trim();
		}

		int num(String name, int fallback) {
			try {
				return Integer.parseInt(get(name));
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
	}

	/** A reply; setCookie, when set, goes out as a Set-Cookie header. */
	static final class Reply {
		int status = 200;
		String type = "application/json; charset=UTF-8";
		byte[] body;
		String setCookie;

		static Reply of(int status, String type, byte[] body) {
			Reply reply = new Reply();
			reply.status = status;
			reply.type = type;
			reply.body = body;
			return reply;
		}

		static Reply json(JSONObject json) {
			return of(200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "stub-server");
		thread.setDaemon(true);
		return thread;
	});
	private final Store store;
	private final Api api;
	private final byte[] placeholder = png(0x4a, 0x7f, 0xb5);

	private StubServer(File seed) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		int port = http.getAddress().getPort();
		store = new Store(new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)),
				"http://127.0.0.1:" + port, port);
		api = new Api(store);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server seeded from stubs/server/seed.json. */
	public static StubServer start() throws Exception {
		return new StubServer(findSeed());
	}

	/** "http://127.0.0.1:PORT", the value for -Dzalvatec.server. */
	public String baseUrl() {
		return store.base;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	// Hooks that put the server into the states that the app's jobs react to.

	/** App start answers maintenance (and the player and studio their maintenance codes) until end. */
	public void setMaintenance(long startMillis, long endMillis, String message) {
		synchronized (store) {
			store.maintenanceStart = startMillis;
			store.maintenanceEnd = endMillis;
			store.maintenanceMessage = message;
		}
	}

	/** App start, sign-in, player and studio answer this notice. */
	public void setNotice(String message) {
		synchronized (store) {
			store.notice = message;
		}
	}

	/** App start, sign-in, player and studio ask for an update or a new sign-in at url. */
	public void setUpdateRequired(String title, String message, String url, boolean resetLogin) {
		synchronized (store) {
			store.updateTitle = title;
			store.updateMessage = message;
			store.updateUrl = url;
			store.updateResetsLogin = resetLogin;
		}
	}

	public void clearServiceState() {
		synchronized (store) {
			store.maintenanceEnd = 0;
			store.notice = null;
			store.updateMessage = null;
		}
	}

	/** Ends a live broadcast: it leaves the lists, and opening it answers "ended". */
	public boolean endLive(int broadNumber) {
		synchronized (store) {
			return store.lives.remove(broadNumber) != null;
		}
	}

	/** Puts one more live broadcast of bid on the lists (more than a page of them, for paging); returns its number. */
	public int startLive(String bid, String title, String category, int viewers) {
		synchronized (store) {
			Store.Live live = store.addLive(bid, title, category);
			live.view = viewers;
			return live.number;
		}
	}

	/** Sets the quality labels that a live broadcast offers (High, Mid and Low unless set). */
	public void setQualities(int broadNumber, String... labels) {
		synchronized (store) {
			store.lives.get(broadNumber).qualities = labels;
		}
	}

	/** Puts one more video of bid (one file of a minute) on the lists; returns its number. */
	public int addVideo(String bid, String title, String category, int views) {
		synchronized (store) {
			Store.Video video = new Store.Video();
			video.number = store.videos.keySet().stream().mapToInt(Integer::intValue).max().orElse(500) + 1;
			video.bid = bid;
			video.title = title;
			video.category = category;
			video.view = views;
			video.order = store.videos.size() + 1;
			video.created = Store.time(System.currentTimeMillis());
			Store.VideoFile file = new Store.VideoFile();
			file.number = 1;
			file.duration = 60;
			video.files.add(file);
			store.videos.put(video.number, video);
			return video.number;
		}
	}

	/** App start asks the app for its play-data test logs (utl=1) while on. */
	public void setPlayLog(boolean on) {
		synchronized (store) {
			store.playLog = on;
		}
	}

	/** The play-data test logs received so far (the "json" field of each post to /qos/record_log.php). */
	public List<String> qosReports() {
		synchronized (store) {
			return new ArrayList<>(store.qosReports);
		}
	}

	/** Writes a note on video vno as writerId (a note list longer than a page); returns its number. */
	public int addNote(int vno, String writerId, String content) {
		synchronized (store) {
			return store.addNote(store.videos.get(vno), store.accounts.get(writerId), content,
					Store.time(System.currentTimeMillis())).number;
		}
	}

	/** The mails sent so far (password reset, e-mail check), each "to\nsubject\nbody". */
	public List<String> mails() {
		synchronized (store) {
			return new ArrayList<>(store.outbox);
		}
	}

	/** stubs/server/seed.json, looked for from the working folder and from this class's folder up. */
	private static File findSeed() throws Exception {
		List<File> starts = new ArrayList<>();
		starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
		java.security.CodeSource code = StubServer.class.getProtectionDomain().getCodeSource();
		if (code != null && code.getLocation() != null) {
			starts.add(new File(code.getLocation().toURI()));
		}
		for (File start : starts) {
			for (File d = start; d != null; d = d.getParentFile()) {
				File seed = new File(d, "stubs/server/seed.json");
				if (seed.isFile()) {
					return seed;
				}
			}
		}
		throw new IOException("stubs/server/seed.json not found");
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Req req = read(exchange);
			synchronized (store) {
				reply = route(req);
			}
		} catch (Exception e) {
			reply = Reply.of(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		if (reply.setCookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", reply.setCookie);
		}
		byte[] body = reply.body == null ? new byte[0] : reply.body;
		exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private Reply route(Req req) throws Exception {
		String path = req.path;
		if (path.equals("/entry.php")) {
			return api.account(req);
		}
		if (path.startsWith("/data/")) {
			return api.staticFile(path.substring(6));
		}
		if (path.endsWith(".php") && path.lastIndexOf('/') == 0) {
			return api.call(path.substring(1, path.length() - 4), req);
		}
		if (path.startsWith("/himg/") || path.startsWith("/gimg/")) {
			byte[] image = api.picture(path.substring(6));
			return Reply.of(200, "image/png", image == null ? placeholder : image);
		}
		if (path.startsWith("/chat/")) {
			String text = api.archiveChat(path.substring(6));
			return text == null ? notFound() : Reply.of(200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}
		if (path.startsWith("/vod/") || path.startsWith("/live/")) {
			byte[] ended = api.endedPlaylist(path);
			return api.mediaExists(path) || ended != null
					? Reply.of(200, path.startsWith("/vod/") ? "video/mp4" : "application/vnd.apple.mpegurl", ended) : notFound();
		}
		if (path.startsWith("/relay/")) {
			JSONObject relayed = api.relay(path.substring(7), "POST".equals(req.method));
			return relayed == null ? notFound() : Reply.json(relayed);
		}
		if (path.equals("/qos/record_log.php")) {
			store.qosReports.add(req.get("json"));
			return Reply.json(Store.obj("result", 1, "count", store.qosReports.size()));
		}
		if (path.equals("/")) { // the share-cache scrape: echoes what it was asked to scrape
			return Reply.json(Store.obj("id", URLDecoder.decode(req.get("id"), "UTF-8"), "scrape", req.get("scrape")));
		}
		if (path.endsWith(".html")) {
			String title = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
			return Reply.of(200, "text/html; charset=UTF-8",
					("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>")
							.getBytes(StandardCharsets.UTF_8));
		}
		return notFound();
	}

	private static Reply notFound() {
		return Reply.of(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static Req read(HttpExchange exchange) throws IOException {
		Req req = new Req();
		req.path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
		req.cookie = exchange.getRequestHeaders().getFirst("Cookie");
		req.method = exchange.getRequestMethod();
		form(exchange.getRequestURI().getRawQuery(), req.params);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/") && boundary.find()) {
			multipart(body, boundary.group(1), req);
		} else if (type == null || type.contains("x-www-form-urlencoded")) {
			form(new String(body, StandardCharsets.UTF_8), req.params);
		}
		return req;
	}

	private static void form(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, String boundary, Req req) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			int headersEnd = indexOf(body, blank, start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			String name = attribute(headers, "name");
			if (attribute(headers, "filename") != null) {
				req.files.put(name, data);
			} else if (name != null) {
				req.params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attribute(String headers, String name) {
		Matcher m = Pattern.compile(";\\s*" + name + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A 16x16 PNG of one colour. */
	private static byte[] png(int r, int g, int b) {
		int size = 16;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0;
			for (int x = 0; x < size; x++) {
				raw[i++] = (byte) r;
				raw[i++] = (byte) g;
				raw[i++] = (byte) b;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buffer = new byte[raw.length + 64];
		byte[] packed = Arrays.copyOf(buffer, deflater.deflate(buffer));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", packed);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		writeInt(out, data.length);
		out.writeBytes(name);
		out.writeBytes(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}
}
