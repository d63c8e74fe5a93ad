/*
 * Calls Keycloak REST endpoints with settings from the shared config: a login on the realm's token
 * endpoint, and creation of the configured agent through the admin users endpoint with a bearer
 * token. Each call builds a new RestTemplate and returns the raw string response. Errors raised by
 * RestTemplate are not caught here, so they reach the caller.
 */
package com.ef.keycloak.service.keycloakRest;

import com.ef.keycloak.config.KeyCloakConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class KeycloakRestServiceImpl implements KeycloakRestService {

	private KeyCloakConfig keyCloakConfig;

	public KeycloakRestServiceImpl(KeyCloakConfig keyCloakConfig) {
		this.keyCloakConfig = keyCloakConfig;
	}

	public void getUsersByRole(final List<String> roles) {
	}

	@Override
	public ResponseEntity<String> authenticateUser(String userId, String password) {

		System.out.println("--------- Configurations--------------");
		System.out.println(keyCloakConfig.toString());
		System.out.println("--------- Configurations--------------");
		
		// Built by plain concatenation, so the server URL must end with a slash: a base ending in
		// /auth/ with realm demo gives .../auth/realms/demo/protocol/openid-connect/token.
		String requestURL = keyCloakConfig.getKeycloakAuthServerUrl() + "realms/" + keyCloakConfig.getRealm()
				+ "/protocol/openid-connect/token";

		// A MultiValueMap body makes RestTemplate send the fields as
		// application/x-www-form-urlencoded, the form the token endpoint reads, even though no
		// Content-Type is set.
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();

		map.add("username", userId);
		map.add("password", password);
		map.add("client_id", keyCloakConfig.getClientId());
		map.add("client_secret", keyCloakConfig.getClientSecret());
		map.add("grant_type", keyCloakConfig.getGrantType());

		System.out.println();
		HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<MultiValueMap<String, String>>(map,
				new HttpHeaders());

		RestTemplate restTemplate = new RestTemplate();

		// On success the body is the token JSON, which the caller parses for access_token.
		return restTemplate.exchange(requestURL, HttpMethod.POST, request, String.class);
	}

	@Override
	public ResponseEntity<String> createUser(String accessToken) {

		String requestURL = keyCloakConfig.getKeycloakAuthServerUrl() + "admin/realms/" + keyCloakConfig.getRealm()
				+ "/users";

		// The user gets one non-temporary password credential equal to the Keycloak user password,
		// so the login retried after creation can succeed; enabled and temporary are sent as the
		// strings "true" and "false".
		JSONObject jsonObject = new JSONObject();
		JSONObject credObject = new JSONObject();

		ArrayList<JSONObject> credArr = new ArrayList<>();
		ArrayList<String> userGroup = new ArrayList<>();
		credObject.put("type", "password");
		credObject.put("value", keyCloakConfig.getKeyCloakUserPassword());
		credObject.put("temporary", "false");
		credArr.add(credObject);
		userGroup.add(keyCloakConfig.getUserGroup());

		jsonObject.put("username", keyCloakConfig.getUserName());
		jsonObject.put("enabled", "true");
		jsonObject.put("credentials", credArr);
		jsonObject.put("groups", userGroup);

		HttpHeaders headers = new HttpHeaders();
		headers.add("Content-Type", "application/json");
		// accessToken must be an admin token allowed to create users in the realm; the caller
		// takes it from the admin login.
		headers.add("Authorization", "Bearer " + accessToken);

		HttpEntity<String> entity = new HttpEntity<String>(JSONValue.toJSONString(jsonObject), headers);

		RestTemplate restTemplate = new RestTemplate();
		// The caller treats a 201 status as the user having been created.
		return restTemplate.exchange(requestURL, HttpMethod.POST, entity, String.class);
	}

}
