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
			else if (path.endsWith("/channels_xml.php"))
				xml(ex, channelFeed(java.time.LocalDateTime.now()));
			else if (path.endsWith("/full_guide_xml.php"))
				withToken(ex, q, () -> tvGuide(java.time.LocalDateTime.now()));
			else if (path.endsWith("/full_guide_dvr_xml.php"))
				withToken(ex, q, () -> dvrGuide(java.time.LocalDate.now(), q.get("date")));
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
		System.out.println("stand-in: report " + fields.get("path") + " " + fields);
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

	// ---- channels and guides, computed from data/channels.txt and the clock ----

	/** One line of channels.txt. */
	static final class Channel {
		int number;
		String title, genre, stream, live, analytics;
		String[] programmes;

		/** The programme of a half-hour slot of a day (0 = 00:00-00:30); each day starts one further on. */
		String programme(java.time.LocalDate day, int slot) {
			return programmes[Math.floorMod(slot + day.getDayOfYear(), programmes.length)];
		}
	}

	static List<Channel> channels() throws IOException {
		List<Channel> list = new ArrayList<Channel>();
		for (String line : file("channels.txt").split("\n")) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|");
			Channel c = new Channel();
			c.number = Integer.parseInt(f[0].trim());
			c.title = f[1];
			c.genre = f[2];
			c.stream = f[3];
			c.live = f[4];
			c.analytics = f[5];
			c.programmes = f[6].split(",");
			list.add(c);
		}
		return list;
	}

	/** "HH:MM" of a half-hour slot (slot 48 is the next midnight, 00:00). */
	static String slotTime(int slot) {
		return String.format("%02d:%02d", Math.floorMod(slot, 48) / 2, Math.floorMod(slot, 48) % 2 * 30);
	}

	static int slotOf(java.time.LocalTime time) {
		return time.getHour() * 2 + time.getMinute() / 30;
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/** Live TV's channel feed: each channel with the programme on now and the five after it. */
	static String channelFeed(java.time.LocalDateTime now) throws IOException {
		int slot = slotOf(now.toLocalTime());
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<channels>\n");
		for (Channel c : channels()) {
			String img = BASE + "/img/ch" + c.number + ".png";
			sb.append("  <item sdImg=\"").append(img).append("\" hdImg=\"").append(img).append("\" chImg=\"").append(img).append("\">\n");
			sb.append("    <title>").append(esc(c.title)).append("</title>\n");
			sb.append("    <contentId>").append(1000 + c.number).append("</contentId>\n");
			sb.append("    <chNo>").append(c.number).append("</chNo>\n");
			sb.append("    <categorytype>3</categorytype>\n");
			sb.append("    <analytics>").append(c.analytics).append("</analytics>\n");
			sb.append("    <Live>").append(c.live).append("</Live>\n");
			sb.append("    <contentType>channel</contentType>\n");
			sb.append("    <genres>").append(esc(c.genre)).append("</genres>\n");
			sb.append("    <media>\n      <streamQuality>HD</streamQuality>\n      <streamBitrate>2500</streamBitrate>\n");
			sb.append("      <streamUrl>").append(esc(c.stream.replace("{base}", BASE))).append("</streamUrl>\n    </media>\n");
			sb.append("    <synopsis>").append(esc(c.title)).append(", channel ").append(c.number).append("</synopsis>\n");
			sb.append("    <currentTime>").append(now.toLocalDate()).append(' ').append(String.format("%02d:%02d", now.getHour(), now.getMinute())).append("</currentTime>\n");
			for (int s = slot; s < slot + 6; s++) {
				sb.append("    <program>\n      <programName>").append(esc(c.programme(now.toLocalDate(), s))).append("</programName>\n");
				sb.append("      <programStart>").append(slotTime(s)).append("</programStart>\n");
				sb.append("      <programEnd>").append(slotTime(s + 1)).append("</programEnd>\n    </program>\n");
			}
			sb.append("  </item>\n");
		}
		return sb.append("</channels>\n").toString();
	}

	/** The TV guide: the current time and each channel's programmes over three hours from the current half hour. */
	static String tvGuide(java.time.LocalDateTime now) throws IOException {
		int slot = slotOf(now.toLocalTime());
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<channel_list>\n");
		sb.append("  <current_time>").append(String.format("%02d:%02d:%02d", now.getHour(), now.getMinute(), now.getSecond())).append("</current_time>\n");
		for (Channel c : channels()) {
			sb.append("  <channel>\n    <title>").append(esc(c.title)).append("</title>\n");
			sb.append("    <genres>").append(esc(c.genre)).append("</genres>\n");
			sb.append("    <channelid>").append(c.number).append("</channelid>\n");
			sb.append("    <channelurl>").append(esc(c.stream.replace("{base}", BASE))).append("</channelurl>\n");
			sb.append("    <categorytype>3</categorytype>\n    <analytics>").append(c.analytics).append("</analytics>\n");
			sb.append("    <channelimage>").append(BASE).append("/img/ch").append(c.number).append(".png</channelimage>\n");
			sb.append("    <program_list>\n");
			for (int s = slot; s < slot + 6; s++)
				programme(sb, c.programme(now.toLocalDate(), s), c, slotTime(s), slotTime(s + 1), "");
			sb.append("    </program_list>\n  </channel>\n");
		}
		return sb.append("</channel_list>\n").toString();
	}

	/** The DVR guide: today's date and, for today or one of the 15 days before, every recording of that day. */
	static String dvrGuide(java.time.LocalDate today, String date) throws IOException {
		java.time.LocalDate day = date == null || date.isEmpty() ? today : java.time.LocalDate.parse(date);
		long back = java.time.temporal.ChronoUnit.DAYS.between(day, today);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<channel_list>\n");
		sb.append("  <current_date>").append(today).append("</current_date>\n");
		if (back >= 0 && back < 16) {
			for (Channel c : channels()) {
				sb.append("  <channel>\n    <title>").append(esc(c.title)).append("</title>\n");
				sb.append("    <channelid>").append(c.number).append("</channelid>\n    <program_list>\n");
				for (int s = 0; s < 48; s++) {
					String id = c.number + "_" + day + "_" + s;
					String recording = "    <streamUrl>" + BASE + "/dvr/" + id + ".mp4</streamUrl>\n"
							+ "    <categorytype>4</categorytype>\n"
							+ "    <contentId>" + (c.number * 100000 + (int) back * 100 + s) + "</contentId>\n"
							+ "    <analytics>" + c.analytics + "</analytics>\n"
							+ "    <resumeId>dvr_" + id.replace('-', '_') + "</resumeId>\n";
					programme(sb, c.programme(day, s), c, slotTime(s), slotTime(s + 1), recording);
				}
				sb.append("    </program_list>\n  </channel>\n");
			}
		}
		return sb.append("</channel_list>\n").toString();
	}

	static void programme(StringBuilder sb, String title, Channel c, String start, String end, String more) {
		String pad = "      ";
		sb.append(pad).append("<program>\n");
		sb.append(pad).append("  <title>").append(esc(title)).append("</title>\n");
		sb.append(pad).append("  <desc>").append(esc(title)).append(" on ").append(esc(c.title)).append("</desc>\n");
		sb.append(pad).append("  <startTime>").append(start).append("</startTime>\n");
		sb.append(pad).append("  <endTime>").append(end).append("</endTime>\n");
		for (String line : more.split("\n"))
			if (!line.isEmpty())
				sb.append(pad).append("  ").append(line.trim()).append("\n");
		sb.append(pad).append("</program>\n");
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
