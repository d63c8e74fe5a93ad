package com.ef.keycloak;

import com.ef.keycloak.config.KeyCloakConfig;
import com.ef.keycloak.service.FinesseService.FinesseService;
import com.ef.keycloak.service.FinesseService.FinesseServiceImpl;

import java.io.FileReader;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import org.springframework.http.ResponseEntity;

/**
 * Holds a static instance of itself. Its main method sets the JVM-wide trust store, reads the settings
 * file (the first argument, config.properties when none is given), logs the configured agent in and
 * prints the token response.
 */
public class KeycloakAdapter {
	static KeycloakAdapter keycloakAdapter = new KeycloakAdapter();

	public static void main(String args[]) throws URISyntaxException, NoSuchAlgorithmException, KeyStoreException,
			KeyManagementException, IOException {
		// These JSSE properties are read when the default SSL context first initialises, so they
		// must be set before any HTTPS call.
		System.setProperty("javax.net.ssl.trustStoreType", "JKS");
		System.setProperty("javax.net.ssl.trustStore", "/home/appuser/workspace/keycloak-adapter/src/main/resources/truststore.jks");
		System.setProperty("javax.net.ssl.trustStorePassword", "TRUSTSTORE_PASSWORD");

		Properties properties = new Properties();
		try (FileReader reader = new FileReader(args.length > 0 ? args[0] : "config.properties")) {
			properties.load(reader);
		}
		FinesseService finesseService = new FinesseServiceImpl(new KeyCloakConfig(properties));
		ResponseEntity<String> response = finesseService.AuthenticateOrSaveUser();
		if (response == null) {
			System.out.println("No token was obtained for the configured agent.");
		} else {
			System.out.println(response.getBody());
		}
	}

}
