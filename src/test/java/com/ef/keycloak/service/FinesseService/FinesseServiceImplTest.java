package com.ef.keycloak.service.FinesseService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ef.keycloak.StandInTest;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

import stubs.KeycloakStandIn;

class FinesseServiceImplTest extends StandInTest {

	@Test
	void finesseCheckIsOkOnlyForTheAgentsOwnPassword() {
		assertEquals(HttpStatus.OK, new FinesseServiceImpl(config()).finesseUserAuthentication());
		// The agent's Keycloak password is not its Finesse password, so Finesse answers 401.
		settings.setProperty("password", "keycloak-pw");
		assertEquals(HttpStatus.UNAUTHORIZED, new FinesseServiceImpl(config()).finesseUserAuthentication());
	}

	@Test
	void unknownAgentIsCreatedOnceAndLoggedIn() throws Exception {
		FinesseService finesseService = new FinesseServiceImpl(config());
		assertNotNull(finesseService.AuthenticateOrSaveUser().getBody());
		assertEquals(HttpStatus.OK, finesseService.AuthenticateOrSaveUser().getStatusCode());
		// The admin plus agent7, so the second call logged in without creating a duplicate.
		assertEquals(2, keycloak.users.size());
	}

	@Test
	void noTokenWhenFinesseRefusesOrTheCreateIsRejected() throws Exception {
		settings.setProperty("password", "wrong");
		assertNull(new FinesseServiceImpl(config()).AuthenticateOrSaveUser());
		// Only the admin remains, so nothing was created after Finesse refused.
		assertEquals(1, keycloak.users.size());

		settings.setProperty("password", "finesse-pw");
		// agent7 already exists with another password, so logging in with keycloak-pw fails and
		// creating it conflicts.
		keycloak.users.put("agent7", new KeycloakStandIn.User("id7", "other-pw", List.of()));
		assertNull(new FinesseServiceImpl(config()).AuthenticateOrSaveUser());
	}
}
