/*
 * Stand-in for the app's IPTV back end (sign-in and content server), for tests and the start.
 * It listens on 127.0.0.1:80; stubs/hosts maps the app's host names there for the JVM
 * (-Djdk.net.hosts.file). Sign-in: accounts from data/accounts.txt, tokens it issues itself.
 * Content: the XML files in data/ (with {base} replaced by this server's URL), feeds computed
 * from data/channels.txt and the clock, placeholder PNGs, and the viewing reports it records.
 * By hand: java stubs/src/backend/StandInServer.java  (from the project folder, as root).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {

	public static final String BASE = "http://vod.streamhost.example";
	/** Where the data files are: -Dstubs.data, else stubs/data below the working folder. */
	public static final File DATA = new File(System.getProperty("stubs.data", "stubs/data"));

	/** Issued tokens: token -> {deviceId, accountId}. */
	static final Map<String, String[]> tokens = Collections.synchronizedMap(new HashMap<String, String[]>());
	/** Viewing reports received, in order: the path and the form fields. */
	public static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** Data files a test has replaced: name -> the file served instead. */
	public static final Map<String, File> replaced = new java.util.concurrent.ConcurrentHashMap<String, File>();

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		server.createContext("/", StandInServer::handle);
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
		server.start();
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in back end on 127.0.0.1:80, data in " + DATA.getAbsolutePath());
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if (path.endsWith("/get_dvr_seen_dt.php"))
				xml(ex, report(ex));
			else if (path.endsWith("/get_reg_result.php"))
				xml(ex, signIn(q.get("deviceID"), q.get("userName"), q.get("password")));
			else if (path.endsWith("/get_reg_token.php"))
				xml(ex, checkToken(q.get("deviceID"), q.get("regToken")));
			else if (path.endsWith("/categories_xml_android.php"))
				withToken(ex, q, () -> file("categories.xml"));
			else if (path.startsWith("/feeds/") && path.indexOf('/', 7) < 0)
				xml(ex, file(path.substring(7)));
			else if (path.startsWith("/lb/"))
				send(ex, 200, "text/plain", (BASE + "/stream/" + path.substring(4) + ".m3u8\n").getBytes(StandardCharsets.UTF_8));
			else if (path.startsWith("/img/"))
				send(ex, 200, "image/png", png(path.substring(5)));
			else
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---- sign-in ----

	static String signIn(String device, String user, String password) throws IOException {
		for (String line : Files.readAllLines(new File(DATA, "accounts.txt").toPath())) {
			String[] a = line.trim().split("\\s+");
			if (a.length < 3 || a[0].startsWith("#") || !a[0].equals(user))
				continue;
			if (!a[1].equals(password))
				return result("failure", null, null, "wrong password");
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, new String[] { device == null ? "" : device, a[2] });
			return result("success", token, a[2], "signed in");
		}
		return result("failure", null, null, "unknown user");
	}

	static String checkToken(String device, String token) {
		String[] t = token == null ? null : tokens.get(token);
		if (t == null || !t[0].equals(device == null ? "" : device))
			return result("reject", null, null, "token not issued to this device");
		return result("success", null, t[1], "token valid");
	}

	static String result(String status, String token, String accountId, String reason) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n");
		sb.append("  <status>").append(status).append("</status>\n");
		if (token != null)
			sb.append("  <regToken>").append(token).append("</regToken>\n");
		if (accountId != null)
			sb.append("  <accountId>").append(accountId).append("</accountId>\n");
		sb.append("  <reason>").append(reason).append("</reason>\n</result>\n");
		return sb.toString();
	}

	/** Records a viewing report: its host and path, and the form fields posted. */
	static String report(HttpExchange ex) throws IOException {
		Map<String, String> fields = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		fields.put("host", String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":80$", ""));
		fields.put("path", ex.getRequestURI().getPath());
		reports.add(fields);
		return result("success", null, null, "report recorded");
	}

	interface Body { String get() throws Exception; }

	static void withToken(HttpExchange ex, Map<String, String> q, Body body) throws Exception {
		if (q.get("regToken") == null || !tokens.containsKey(q.get("regToken")))
			send(ex, 403, "text/plain", "token not issued".getBytes(StandardCharsets.UTF_8));
		else
			xml(ex, body.get());
	}

	/** A data file with {base} replaced by this server's URL. */
	static String file(String name) throws IOException {
		File f = replaced.containsKey(name) ? replaced.get(name) : new File(DATA, name);
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{base}", BASE);
	}

	// ---- placeholder images: one solid colour a name ----

	static byte[] png(String name) throws IOException {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(160, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
		int rgb = (name.hashCode() & 0x7f7f7f) | 0x303030;
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new java.awt.Color(rgb));
		g.fillRect(0, 0, 160, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- plumbing ----

	static Map<String, String> form(String raw) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty())
			return m;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	static void xml(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/xml; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
