// Stand-in for every server the app calls, which can't be reached here: the app's back end (BackEnd), the card
// gateway (Gateway), Kakao local, Google geocoding and TMap routes (Geo), and the image hosts (a JPEG made at
// start-up). One program on the JDK's com.sun.net.httpserver, listening on 127.0.0.1 port 80 (HTTP) and 443
// (HTTPS), routing each request by its Host header. Tests start it in-process (StandIn.start()) and reach the back
// end's store through StandIn.backEnd(); the start command runs main(). Files beside it (paths from the working
// directory, the project root; -Dstandin.home overrides "stubs"):
// - stubs/data/: seed data (backend.properties, banks.tsv, notices.tsv, drivers.tsv, customers.tsv, places.tsv,
//   manual.html).
// - stubs/hosts: hosts file for -Djdk.net.hosts.file, mapping localhost and every host the app calls to 127.0.0.1.
// - stubs/tls/server.p12: this program's RSA key and self-signed certificate (CN=StandIn; SANs: the app's hosts,
//   localhost, 127.0.0.1; 20 years), PKCS12, password "standin".
// - stubs/tls/truststore.p12: that certificate alone, for -Djavax.net.ssl.trustStore, password "standin".
//   Both made with keytool: -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 7300 -dname CN=StandIn
//   -ext SAN=dns:...,ip:127.0.0.1 -storetype PKCS12, then -exportcert | -importcert -noprompt into the trust store.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn {
	public static final String HOME = System.getProperty("standin.home", "stubs");
	private static final char[] PASSWORD = "standin".toCharArray();

	public record Reply(int code, String type, byte[] body) {}

	private static BackEnd s_back_end = null;
	private static Geo s_geo = null;
	private static byte[] s_jpeg = null;
	private static boolean s_started = false;
	private static boolean s_elsewhere = false;

	/** Binds 127.0.0.1:80 and :443 once; later calls do nothing. */
	public static synchronized void start() {
		if(s_started) return;
		try {
			s_back_end = new BackEnd();
			s_geo = new Geo();
			s_jpeg = jpeg();
			HttpServer http;
			try {
				http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			} catch(BindException e) {
				// A copy of this class in another class loader of this JVM (a second Robolectric sandbox) may serve
				// already: requests then reach its store, which backEnd() can't hand out from here.
				if(!servedElsewhere()) throw e;
				s_elsewhere = s_started = true;
				return;
			}
			HttpsServer https;
			try {
				https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			} catch(Exception e) {
				http.stop(0);
				throw e;
			}
			for(HttpServer server : new HttpServer[] { http, https }) {
				server.createContext("/", StandIn::handle);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stand-in");
					t.setDaemon(true);
					return t;
				}));
				server.start();
			}
			s_started = true;
		} catch(Exception e) {
			throw new IllegalStateException("server stand-in failed to start: " + e, e);
		}
	}

	/** The back end's in-memory store (starts the stand-in if needed). */
	public static BackEnd backEnd() {
		start();
		if(s_elsewhere) throw new IllegalStateException("the stand-in is served from another class loader; its store is not reachable here");
		return s_back_end;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("server stand-in on 127.0.0.1:80 and :443 (back end, card gateway, Kakao, Google, TMap, images)");
		Thread.currentThread().join();
	}

	private static boolean servedElsewhere() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/standin").openConnection(Proxy.NO_PROXY);
			c.setConnectTimeout(2000);
			c.setReadTimeout(2000);
			try(InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8).equals(StandIn.class.getName());
			}
		} catch(Exception e) {
			return false;
		}
	}

	private static void handle(HttpExchange x) {
		try {
			String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
			String path = x.getRequestURI().getRawPath();
			String query = x.getRequestURI().getRawQuery();
			Reply r = route(host, x.getRequestMethod(), path, query, x.getRequestBody().readAllBytes());
			x.getResponseHeaders().set("Content-Type", r.type());
			// The image hosts answer in chunks, with no Content-Length, as CDNs often do.
			x.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.type().equals("image/jpeg") ? 0 : r.body().length);
			x.getResponseBody().write(r.body());
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			x.close();
		}
	}

	private static Reply route(String host, String method, String path, String query, byte[] body) throws Exception {
		switch(host) {
			case "www.appserver.example":
				if(s_back_end.down) return text(503, "back end down");
				if(path.startsWith("/AppXml/version_1/")) {
					String reply = s_back_end.call(path.substring("/AppXml/version_1/".length()), form(query, StandardCharsets.UTF_8));
					if(reply != null) return json(200, reply);
				}
				if(path.equals("/AppXml/manual.html"))
					return new Reply(200, "text/html; charset=utf-8", Files.readAllBytes(Path.of(HOME, "data", "manual.html")));
				break;
			case "pg.gateway.example":
				return Gateway.handle(method, path, query, body);
			case "dapi.kakao.com":
			case "maps.google.com":
			case "maps.googleapis.com":
			case "api2.sktelecom.com":
				return s_geo.handle(host, path, form(query, StandardCharsets.UTF_8));
			case "cdn.example":
			case "download.example":
			case "images.example":
				if(path.endsWith(".jpg")) return new Reply(200, "image/jpeg", s_jpeg);
				break;
			default:
				if(path.equals("/standin")) return text(200, StandIn.class.getName());
		}
		return text(404, "not served here: " + host + path);
	}

	// ---- helpers shared by BackEnd, Geo and Gateway ----

	public static Reply json(int code, String json) {
		return new Reply(code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply text(int code, String text) {
		return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** "k=v&k=v" with each pair split at its first "=", keys and values percent-decoded in cs. */
	public static Map<String, String> form(String raw, Charset cs) {
		Map<String, String> m = new LinkedHashMap<>();
		if(raw == null) return m;
		for(String part : raw.split("&")) {
			if(part.isEmpty()) continue;
			int i = part.indexOf('=');
			m.put(decode(i < 0 ? part : part.substring(0, i), cs), i < 0 ? "" : decode(part.substring(i + 1), cs));
		}
		return m;
	}

	private static String decode(String s, Charset cs) {
		try {
			return URLDecoder.decode(s, cs);
		} catch(IllegalArgumentException e) {
			return s;
		}
	}

	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for(int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
		return m;
	}

	public static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if(o == null) return "null";
		if(o instanceof Map<?, ?> m) {
			for(Map.Entry<?, ?> e : m.entrySet())
				b.append(b.length() == 0 ? "{" : ",").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if(o instanceof Collection<?> c) {
			for(Object e : c) b.append(b.length() == 0 ? "[" : ",").append(json(e));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if(o instanceof Number || o instanceof Boolean) return o.toString();
		b.append('"');
		for(char ch : o.toString().toCharArray()) {
			if(ch == '"' || ch == '\\') b.append('\\').append(ch);
			else if(ch == '\n') b.append("\\n");
			else if(ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
			else b.append(ch);
		}
		return b.append('"').toString();
	}

	/** Rows of a tab-separated file in stubs/data, without blank lines and "#" comments. */
	public static List<String[]> table(String name) throws Exception {
		List<String[]> rows = new ArrayList<>();
		for(String line : Files.readAllLines(Path.of(HOME, "data", name), StandardCharsets.UTF_8))
			if(!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t", -1));
		return rows;
	}

	public static Properties properties(String name) throws Exception {
		Properties p = new Properties();
		try(Reader in = Files.newBufferedReader(Path.of(HOME, "data", name), StandardCharsets.UTF_8)) {
			p.load(in);
		}
		return p;
	}

	/** Placeholder picture for the image hosts: a small drawn JPEG. */
	private static byte[] jpeg() throws Exception {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x2F9D27));
		g.fillRect(0, 0, 160, 120);
		g.setColor(Color.WHITE);
		g.fillOval(50, 30, 60, 60);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** TLS from stubs/tls/server.p12, through the JDK's own provider (a test JVM may put another first). */
	private static SSLContext tls() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
		try(InputStream in = new FileInputStream(Path.of(HOME, "tls", "server.p12").toFile())) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, PASSWORD);
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}
}
