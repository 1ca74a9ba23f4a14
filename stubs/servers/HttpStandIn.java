// Stand-in for the web servers www.chat-service.example and www.app.example (register.php, upload.php, profile_pics, feedback.php); not the real sites.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HttpStandIn implements HttpHandler {

	public static final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();
	public static final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
	public static final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static void start() throws IOException, GeneralSecurityException {
		HttpStandIn h = new HttpStandIn();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", h);
		http.start();
		String ks = System.getProperty("standin.keystore");
		if (ks == null)
			return;
		char[] pw = System.getProperty("standin.keystore.password").toCharArray();
		KeyStore k = KeyStore.getInstance("PKCS12");
		k.load(new FileInputStream(ks), pw);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(k, pw);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", h);
		https.start();
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		String body = new String(x.getRequestBody().readAllBytes(), "ISO-8859-1");
		byte[] out = "{\"success\":1,\"error\":\"\"}".getBytes();
		if (path.endsWith("/register.php")) {
			Map<String, String> f = form(body);
			if (f.get("Id") == null)
				out = "{\"success\":0,\"error\":\"Id missing\"}".getBytes();
			else
				users.put(f.get("Id"), f);
		} else if (path.endsWith("/upload.php")) {
			Map<String, String> f = multipart(body, x.getRequestHeaders().getFirst("Content-Type"));
			pictures.put(f.get("userId"), f.get("file").getBytes("ISO-8859-1"));
		} else if (path.endsWith("/feedback.php")) {
			feedback.add(form(body));
		} else if (path.startsWith("/android/profile_pics/")) {
			out = pictures.get(path.substring(22).replace(".png", ""));
		} else {
			out = null;
		}
		x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		if (out != null)
			x.getResponseBody().write(out);
		x.close();
	}

	static Map<String, String> form(String body) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		for (String kv : body.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0 && i < kv.length() - 1)
				f.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return f;
	}

	static Map<String, String> multipart(String body, String type) {
		Map<String, String> f = new HashMap<String, String>();
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		for (String part : body.split(Pattern.quote(boundary))) {
			int name = part.indexOf("name=\"");
			int data = part.indexOf("\r\n\r\n");
			if (name >= 0 && data >= 0)
				f.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(data + 4, part.length() - 2));
		}
		return f;
	}
}
