/*
 * Starts the stand-ins for Finesse and Keycloak on the ports of a settings file like the adapter's
 * (the first argument, config.properties when none is given), with its agent, realm, client and admin.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

public class StandIns {

	public static void main(String[] args) throws IOException {
		Properties settings = new Properties();
		try (FileReader reader = new FileReader(args.length > 0 ? args[0] : "config.properties")) {
			settings.load(reader);
		}
		new FinesseStandIn(URI.create(settings.getProperty("finesseBaseUrl")).getPort(),
				Map.of(settings.getProperty("userName"), settings.getProperty("password")));
		new KeycloakStandIn(URI.create(settings.getProperty("keycloakAuthServerUrl")).getPort(),
				settings.getProperty("realm"), settings.getProperty("clientId"), settings.getProperty("clientSecret"),
				settings.getProperty("adminUsername"), settings.getProperty("adminPassword"));
		System.out.println("Finesse and Keycloak stand-ins started; Ctrl-C stops them");
	}

	/**
	 * Starts a server on the loopback address; port 0 takes a free one.
	 */
	static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.start();
		return server;
	}

	/**
	 * Sends the answer, JSON or XML as the body starts, and prints the request and its outcome.
	 */
	static void respond(HttpExchange exchange, int status, String body, String outcome) throws IOException {
		System.out.println("[stand-in] " + exchange.getRequestURI().getPath() + " -> " + status + " " + outcome);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "application/xml" : "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
