package com.ef.keycloak.service.keycloakRest;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface KeycloakRestService {
	/**
	 * Defined for role lookups. The implementation has an empty body.
	 */
	public void getUsersByRole(final List<String> roles);

	/**
	 * Posts to the realm's OpenID Connect token endpoint and returns the raw response.
	 */
	public ResponseEntity<String> authenticateUser(String userId, String password);

	/**
	 * Creates the configured user, using the given admin bearer token.
	 */
	public ResponseEntity<String> createUser(String accessToken);
}
