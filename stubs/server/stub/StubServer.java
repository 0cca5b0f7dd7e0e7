/*
 * Stand-in for the app's server (the addresses in net/Config.java). A small HTTP server on the
 * JDK's com.sun.net.httpserver: it routes by path, keeps its state in memory (State) and answers
 * compact XML computed from the request and that state. The app reaches it unchanged through the
 * JVM's http.proxyHost/http.proxyPort. Run alone: see README.md.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
	/** One server call: the request's parameters in, the reply body out. */
	public interface Call {
		String answer(Map<String, String> p);
	}

	public final State state = new State();
	private final Map<String, Call> routes = new HashMap<>();
	private final HttpServer http;

	private StubServer(int port) throws IOException {
		AccountCalls.register(this);
		TempleCalls.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a server on the port (0: a free one). */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Serves the path (such as /XML/GetUserInfo.aspx) with the call. */
	void route(String path, Call call) {
		routes.put(path, call);
	}

	private void serve(HttpExchange ex) throws IOException {
		Call call = routes.get(ex.getRequestURI().getPath());
		byte[] body;
		int status = 200;
		if (call == null) {
			status = 404;
			body = "not found".getBytes(StandardCharsets.UTF_8);
		} else {
			Map<String, String> p = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), p);
			parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
			String reply;
			synchronized (state) {
				reply = call.answer(p);
			}
			body = reply.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String form, Map<String, String> p) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return buf.toByteArray();
	}

	/** Runs the server alone: java stub.StubServer [port], default 8080. */
	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("server stand-in on 127.0.0.1:" + s.port());
	}
}
