/*
 * Stand-in for the shop's API server, not part of the app: it records and
 * prints every POST, and answers each request with the bodies recorded for its
 * path, as a JSON array. Run: java stubs/ApiServer.java 8080
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {

	public static void main(String[] args) throws Exception {
		Map<String, List<String>> recorded = new ConcurrentHashMap<>();
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0]));
		HttpServer server = HttpServer.create(address, 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			List<String> bodies = recorded.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
			if ("POST".equals(exchange.getRequestMethod())) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				bodies.add(body);
				System.out.println("POST " + path + " " + body);
			}
			byte[] answer = ("[" + String.join(",", bodies) + "]").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		System.out.println("API server stand-in on " + server.getAddress());
	}
}
