/*
 * Stand-in for the Finesse server, not Finesse itself: it knows agents by id and password and answers
 * the user lookup only for an agent's own Basic credentials.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class FinesseStandIn {

	private static final String USER_PATH = "/finesse/api/User/";

	private final Map<String, String> agentPasswords;
	private final HttpServer server;

	public FinesseStandIn(int port, Map<String, String> agentPasswords) throws IOException {
		this.agentPasswords = agentPasswords;
		server = StandIns.start(port);
		server.createContext(USER_PATH, this::user);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void user(HttpExchange exchange) throws IOException {
		String id = exchange.getRequestURI().getPath().substring(USER_PATH.length());
		String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
		String credentials = authorization.startsWith("Basic ")
				? new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8)
				: null;
		if (agentPasswords.containsKey(id) && (id + ":" + agentPasswords.get(id)).equals(credentials)) {
			// Only loginId is returned here, while Finesse's User XML carries many more fields,
			// such as state and extension.
			StandIns.respond(exchange, 200, "<User><loginId>" + id + "</loginId></User>", "agent " + id);
		} else {
			StandIns.respond(exchange, 401, "", "refused for agent " + id);
		}
	}
}
