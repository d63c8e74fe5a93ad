/*
 * Contract for checking an agent against the Finesse user API and then getting a Keycloak token
 * for it, creating the Keycloak user first when that login fails; the header method supplies the
 * Finesse Basic credentials.
 */
package com.ef.keycloak.service.FinesseService;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public interface FinesseService {


	public HttpStatus finesseUserAuthentication() throws URISyntaxException;
	HttpHeaders maskCredentials();

	public ResponseEntity<String> AuthenticateOrSaveUser() throws URISyntaxException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException;
}
