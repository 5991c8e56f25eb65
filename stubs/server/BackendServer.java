/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 *
 * The app calls absolute URLs (http://api.example/shark/p/user/login, ...). In tests the host part
 * is rewritten to this server, so routes are matched by path only, whatever the host.
 *
 * Usage from a test:
 *   BackendServer s = BackendServer.start(0);   // 0 = any free port
 *   ... point the app at s.url() ...
 *   s.stop();
 * Another area adds its endpoints in its own file with a static register(BackendServer s) that
 * calls s.route(path, req -> ...), and one line in the constructor below; its seed data goes under
 * its own top-level key in seed.json, read with s.seed() / s.seedArray(key).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

	private final Map<String, Api> routes = new ConcurrentHashMap<>();
	private final JSONObject seed;
	private final Users users = new Users();
	private HttpServer http;
	private ExecutorService pool;
	/** the chat websocket server (ChatApi), started and stopped with the HTTP server */
	ChatApi ws;
	/** the pedometer's day records (ExerciseApi): user id -> meas_date -> the day's upload; FoodLogApi reads them too */
	final Map<String, TreeMap<String, JSONObject>> stepDays = new ConcurrentHashMap<>();

	private BackendServer() {
		seed = loadSeed();
		// One line per area.
		AccountApi.register(this);
		MeasureApi.register(this);
		MonitorApi.register(this);
		ExerciseApi.register(this);
		GuideApi.register(this);
		QuestionApi.register(this);
		RecordApi.register(this);
		NewsApi.register(this);
		DiagnosisApi.register(this);
		FoodLogApi.register(this);
		ChatApi.register(this);
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port). */
	public static BackendServer start(int port) {
		BackendServer s = new BackendServer();
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot bind port " + port, e);
		}
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-server");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::serve);
		s.http.start();
		s.ws.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** The chat websocket's base URL (the app's setting hcc.backend.ws). */
	public String wsUrl() {
		return ws.url();
	}

	public void stop() {
		if (ws != null) {
			ws.shutdown();
			ws = null;
		}
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
	}

	/** Adds (or replaces) the endpoint for an exact path such as "/shark/p/user/login". */
	public void route(String path, Api handler) {
		routes.put(normalise(path), handler);
	}

	/** The endpoint for an exact path, or null. */
	public Api handler(String path) {
		return routes.get(normalise(path));
	}

	/** The shared in-memory user store. */
	public Users users() {
		return users;
	}

	/** The whole of seed.json (loaded once when the server is created). */
	public JSONObject seed() {
		return seed;
	}

	/** A top-level array of seed.json, or an empty array when the key is absent. */
	public JSONArray seedArray(String key) {
		JSONArray a = seed.getJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	/** The seeded organisation with this orga_id, or null. */
	public JSONObject orga(String orgaId) {
		if (orgaId == null) {
			return null;
		}
		JSONArray all = seedArray("organisations");
		for (int i = 0; i < all.size(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (orgaId.equals(o.getString("orga_id"))) {
				return o;
			}
		}
		return null;
	}

	// ---- envelope helpers: {"status":0,"data":...,"msg":...}; null fields are left out ----

	public static String ok(Object data) {
		return envelope(0, data, null);
	}

	public static String ok(Object data, String msg) {
		return envelope(0, data, msg);
	}

	public static String fail(int status, String msg) {
		return envelope(status, null, msg);
	}

	/** A failure that also carries data (some callers read codes such as "5" from data). */
	public static String fail(int status, String msg, Object data) {
		return envelope(status, data, msg);
	}

	private static String envelope(int status, Object data, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		if (data != null) {
			o.put("data", data);
		}
		if (msg != null) {
			o.put("msg", msg);
		}
		return o.toJSONString();
	}

	/** A reply with another HTTP status than 200: some callers read a failure only from an error reply. */
	public static final class Reply {
		final int code;
		final String body;

		public Reply(int code, String body) {
			this.code = code;
			this.body = body;
		}
	}

	// ---- plumbing ----

	private void serve(HttpExchange ex) throws IOException {
		int code = 200;
		String out;
		byte[] raw = null;
		try {
			String method = ex.getRequestMethod();
			String path = normalise(ex.getRequestURI().getPath());
			byte[] body = readAll(ex.getRequestBody());
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");

			Map<String, String> params = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			if (isForm(ctype, body)) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			Req req = new Req(method, path, params, body, ex.getRequestHeaders());

			String line = method + " " + path + " " + params;
			if (body.length > 0 && !isForm(ctype, body)) {
				String b = req.body().replaceAll("\\s+", " ");
				line += " body=" + (b.length() > 300 ? b.substring(0, 300) + "..." : b);
			}
			System.out.println("[server] " + line);

			Api api = routes.get(path);
			if (api == null) {
				code = 404;
				out = fail(1, "no such path");
			} else {
				Object r = api.handle(req);
				if (r instanceof Reply) {
					code = ((Reply) r).code;
					r = ((Reply) r).body;
				}
				if (r instanceof byte[]) {
					raw = (byte[]) r; // a stored file, sent as it is
				}
				out = r == null ? ok(null) : r instanceof String ? (String) r : raw != null ? "" : JSON.toJSONString(r);
			}
		} catch (Exception e) {
			System.out.println("[server] error: " + e);
			e.printStackTrace(System.out);
			code = 500;
			out = fail(1, "server error: " + e.getMessage());
		}
		byte[] bytes = raw != null ? raw : out.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", raw != null ? "application/octet-stream"
				: (out.startsWith("<") ? "text/html" : "application/json") + "; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** A form body: declared as such, or a non-JSON POST body without a content type. */
	private static boolean isForm(String ctype, byte[] body) {
		if (body.length == 0) {
			return false;
		}
		if (ctype != null) {
			return ctype.toLowerCase().startsWith("application/x-www-form-urlencoded");
		}
		String b = new String(body, StandardCharsets.UTF_8).trim();
		return !b.startsWith("{") && !b.startsWith("[") && b.contains("=");
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				k = URLDecoder.decode(k, StandardCharsets.UTF_8);
				v = URLDecoder.decode(v, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// keep the raw text when it is not valid percent-encoding
			}
			into.put(k, v);
		}
	}

	private static String normalise(String path) {
		if (path == null || path.isEmpty()) {
			return "/";
		}
		String p = path.startsWith("/") ? path : "/" + path;
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	private static JSONObject loadSeed() {
		try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("server/seed.json")) {
			if (in == null) {
				System.out.println("[server] server/seed.json not on the class path; starting without seed data");
				return new JSONObject();
			}
			JSONObject o = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
			return o == null ? new JSONObject() : o;
		} catch (IOException e) {
			throw new IllegalStateException("cannot read server/seed.json", e);
		}
	}

	/** java server.BackendServer [port] — default 8080; prints the URL and keeps running. */
	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		BackendServer s = start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("[server] listening on " + s.url() + " (websocket " + s.wsUrl() + ")");
		Thread.currentThread().join();
	}
}
