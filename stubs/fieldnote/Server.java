/* Stand-in for the Fieldnote server (AlarmReciever.domain): sign-in and the location check for a few accounts. */
package fieldnote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Server {
	/** email, password, unread notifications, unread messages */
	static final Object[][] ACCOUNTS = {{"ana@fieldnote.example", "lichen", 2, 1}, {"ben@fieldnote.example", "granite", 0, 0}};
	final Map<String, Object[]> sessions = new ConcurrentHashMap<>();
	public final Map<String, String> locations = new ConcurrentHashMap<>();
	public final HttpServer http;

	public Server(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/users/sign_in.json", x -> {
			Map<String, String> form = form(x);
			for (Object[] account : ACCOUNTS)
				if (account[0].equals(form.get("email")) && account[1].equals(form.get("password"))) {
					String token = UUID.randomUUID().toString();
					sessions.put(token, account);
					x.getResponseHeaders().add("Set-Cookie", "_session=" + token + "; Path=/");
					answer(x, 200, "{}");
					return;
				}
			answer(x, 401, "{}");
		});
		http.createContext("/users/update_location.json", x -> {
			String location = form(x).get("location"), cookie = x.getRequestHeaders().getFirst("Cookie") + "";
			Object[] account = sessions.get(cookie.replaceAll(".*_session=([^;]*).*", "$1"));
			if (account == null) answer(x, 401, "{}");
			else {
				locations.put((String) account[0], location);
				answer(x, 200, "{\"notifications\":" + account[2] + ",\"conversations\":" + account[3] + "}");
			}
		});
		http.start();
	}

	static Map<String, String> form(HttpExchange x) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(x.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
		}
		return form;
	}

	static void answer(HttpExchange x, int status, String json) throws IOException {
		byte[] body = json.getBytes(UTF_8);
		x.sendResponseHeaders(status, body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	public static void main(String[] args) throws IOException {
		new Server(Integer.parseInt(args[0]));
	}
}
