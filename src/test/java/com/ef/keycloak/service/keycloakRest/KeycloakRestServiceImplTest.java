package com.ef.keycloak.service.keycloakRest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ef.keycloak.StandInTest;
import com.ef.keycloak.service.FinesseService.FinesseServiceImpl;
import com.google.gson.Gson;

import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;

class KeycloakRestServiceImplTest extends StandInTest {

	/**
	 * Pulls access_token out of the JSON body of a login response.
	 */
	private static String accessToken(ResponseEntity<String> response) {
		return new Gson().fromJson(response.getBody(), Properties.class).getProperty("access_token");
	}

	@Test
	void loginGivesATokenAndAWrongPasswordThrows() {
		KeycloakRestService rest = new FinesseServiceImpl(config());
		ResponseEntity<String> response = rest.authenticateUser("root", "root-pw");
		assertEquals(HttpStatus.OK, response.getStatusCode());
		assertNotNull(accessToken(response));
		assertThrows(HttpClientErrorException.class, () -> rest.authenticateUser("root", "wrong"));
	}

	@Test
	void adminCreatesTheAgentInItsGroupAndNoOneElseCan() {
		KeycloakRestService rest = new FinesseServiceImpl(config());
		String adminToken = accessToken(rest.authenticateUser("root", "root-pw"));
		assertEquals(HttpStatus.CREATED, rest.createUser(adminToken).getStatusCode());
		// The created user joins the configured userGroup.
		assertEquals(List.of("sales"), keycloak.users.get("agent7").groups());

		String agentToken = accessToken(rest.authenticateUser("agent7", "keycloak-pw"));
		settings.setProperty("userName", "agent8");
		assertThrows(HttpClientErrorException.Forbidden.class,
				() -> new FinesseServiceImpl(config()).createUser(agentToken));
	}
}
