/*
 * Stand-in for the Keycloak server, not Keycloak itself: one realm, one client and an admin user. It
 * issues tokens for the password grant and lets the admin's token create users, held in memory.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class KeycloakStandIn {

	public record User(String id, String password, List<String> groups) {
	}

	private final String clientId;
	private final String clientSecret;
	private final String adminUsername;
	private final HttpServer server;
	/** Users by name. */
	public final Map<String, User> users = new ConcurrentHashMap<>();
	/** The user name of each token issued. */
	private final Map<String, String> tokens = new ConcurrentHashMap<>();

	public KeycloakStandIn(int port, String realm, String clientId, String clientSecret, String adminUsername,
			String adminPassword) throws IOException {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.adminUsername = adminUsername;
		users.put(adminUsername, new User(UUID.randomUUID().toString(), adminPassword, List.of()));
		// Any other path, another realm's among them, answers 404.
		server = StandIns.start(port);
		server.createContext("/realms/" + realm + "/protocol/openid-connect/token", this::token);
		server.createContext("/admin/realms/" + realm + "/users", this::createUser);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void token(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
		}
		String username = form.get("username");
		User user = users.get(String.valueOf(username));
		if (!clientId.equals(form.get("client_id")) || !clientSecret.equals(form.get("client_secret"))) {
			StandIns.respond(exchange, 401, "{\"error\":\"unauthorized_client\"}", "bad client");
		} else if (!"password".equals(form.get("grant_type"))) {
			StandIns.respond(exchange, 400, "{\"error\":\"unsupported_grant_type\"}", "bad grant type");
		} else if (user == null || !user.password().equals(form.get("password"))) {
			StandIns.respond(exchange, 401, "{\"error\":\"invalid_grant\"}", "bad credentials for " + username);
		} else {
			// A random UUID serves as the token here, where Keycloak issues a signed JWT; it never
			// expires, whatever expires_in says.
			String token = UUID.randomUUID().toString();
			tokens.put(token, username);
			StandIns.respond(exchange, 200,
					"{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":300}",
					"token for " + username);
		}
	}

	private void createUser(HttpExchange exchange) throws IOException {
		String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
		String caller = tokens.get(authorization.replaceFirst("^Bearer ", ""));
		if (caller == null) {
			StandIns.respond(exchange, 401, "", "token not issued here");
			return;
		}
		// Only the one admin user may create users here; Keycloak grants this through
		// realm-management roles such as manage-users.
		if (!caller.equals(adminUsername)) {
			StandIns.respond(exchange, 403, "", caller + " is not the admin");
			return;
		}
		JsonObject body = new Gson().fromJson(
				new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
		// Only username, the first credential's value and groups are read; Keycloak also honours
		// fields such as enabled, without which a new user cannot log in.
		String username = body.get("username").getAsString();
		String password = body.getAsJsonArray("credentials").get(0).getAsJsonObject().get("value").getAsString();
		List<String> groups = List.of(new Gson().fromJson(body.get("groups"), String[].class));
		User user = new User(UUID.randomUUID().toString(), password, groups);
		if (users.putIfAbsent(username, user) != null) {
			StandIns.respond(exchange, 409, "", "user " + username + " exists");
			return;
		}
		exchange.getResponseHeaders().set("Location", exchange.getRequestURI().getPath() + "/" + user.id());
		StandIns.respond(exchange, 201, "", "created user " + username + " in groups " + groups);
	}
}
