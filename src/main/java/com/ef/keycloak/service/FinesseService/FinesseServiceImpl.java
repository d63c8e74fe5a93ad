/*
 * Checks the configured agent against Finesse with Basic authentication, then asks Keycloak for a
 * token using the agent's Keycloak password. When that login throws, an admin token is fetched,
 * the agent is created in Keycloak from the config, and login is tried once more. Failures inside
 * the token method are caught and printed, so callers get a null response instead of an exception.
 * The token and user calls are inherited from the Keycloak REST base class, which holds the same
 * config.
 */
package com.ef.keycloak.service.FinesseService;

import com.ef.keycloak.config.KeyCloakConfig;
import com.ef.keycloak.service.keycloakRest.KeycloakRestServiceImpl;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class FinesseServiceImpl extends KeycloakRestServiceImpl implements FinesseService {

	/**
	 * Same config that is passed to super; it is kept here as well because the base class field is
	 * private.
	 */
	KeyCloakConfig keyCloakConfig;

	public FinesseServiceImpl(KeyCloakConfig keyCloakConfig) {
		super(keyCloakConfig);
		this.keyCloakConfig = keyCloakConfig;
	}

	@Override
	public ResponseEntity<String> AuthenticateOrSaveUser() {
		HttpStatus result = this.finesseUserAuthentication(); 

		ResponseEntity<String> accessTokenResponseEntity = null;
		// Only a 200 from Finesse leads on to Keycloak; any other status, including the
		// UNAUTHORIZED returned on failure, leaves the result null.
		if (result.value() == HttpStatus.OK.value()) {
			boolean isAuthenticated = false;

			try

			{
				accessTokenResponseEntity = super.authenticateUser(keyCloakConfig.getUserName(),
						keyCloakConfig.getKeyCloakUserPassword());
				isAuthenticated = true;

			} catch (Exception e) {

				System.out.println("**Exception: " + e);
			} finally {
				// User not yet known to Keycloak: create it with an admin token, then log in again
				try {
					// isAuthenticated stays false only when the first login threw, so although
					// finally always runs, this branch does nothing after a successful login.
					if (!isAuthenticated) {
						ResponseEntity<String> adminTokenResponse = super.authenticateUser(
								keyCloakConfig.getAdminUsername(), keyCloakConfig.getAdminPassword());
						Gson gson = new Gson();
						// The token endpoint's JSON body is read into a Properties map so that the
						// access_token string can be taken by key.
						Properties data = gson.fromJson(adminTokenResponse.getBody(), Properties.class);
						ResponseEntity<String> addUser = super.createUser(data.getProperty("access_token"));
						HttpStatus userAddStatus = addUser.getStatusCode();
						// Keycloak answers 201 when the user is made, and any other status leaves
						// the result null; RestTemplate's default error handler turns 4xx and 5xx
						// replies into exceptions, which are caught below.
						if (userAddStatus.value() == HttpStatus.CREATED.value()) {
							accessTokenResponseEntity = super.authenticateUser(keyCloakConfig.getUserName(),
									keyCloakConfig.getKeyCloakUserPassword());
						}
					}
				} catch (Exception e) {
					System.out.println("**Exception** " + e);
				}
			}
		}

		// This is null when Finesse did not answer 200, or when both logins or the user creation
		// failed.
		return accessTokenResponseEntity;
	}

	@Override
	public HttpStatus finesseUserAuthentication() {

		String uri = String.format("%s/finesse/api/User/%s", keyCloakConfig.getFinesseBaseUrl(),
				keyCloakConfig.getUserName());
		
		try {
			HttpHeaders headers = maskCredentials();
			headers.setAccept(Arrays.asList(MediaType.APPLICATION_XML));
			HttpEntity<String> entity = new HttpEntity<String>("parameters", headers);

			RestTemplate restTemplate = new RestTemplate();
			ResponseEntity<String> response = restTemplate.exchange(uri, HttpMethod.GET, entity, String.class);
			return response.getStatusCode();
		} catch (Exception e) {
			System.out.println("** Exception: " + e.getMessage());
		}

		// RestTemplate throws on 4xx and 5xx replies and on connection errors, so this status
		// covers rejected credentials as well as an unreachable server.
		return HttpStatus.UNAUTHORIZED;
	}

	@Override
	public HttpHeaders maskCredentials() {
		// Uses getPassword, the Finesse password, not the Keycloak user password. For example,
		// user a with password b encodes "a:b" to YTpi. getBytes uses the platform default
		// charset.
		String credential = keyCloakConfig.getUserName() + ":" + keyCloakConfig.getPassword();
		String encodedAuth = Base64.getEncoder().encodeToString(credential.getBytes());
		HttpHeaders headers = new HttpHeaders();
		headers.add("Authorization", "Basic " + encodedAuth);

		return headers;
	}

}
