package com.ef.keycloak;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

/**
 * Holds only a static instance of itself. Its main method sets the JVM-wide trust store and does
 * nothing else.
 */
public class KeycloakAdapter {
	static KeycloakAdapter keycloakAdapter = new KeycloakAdapter();

	public static void main(String args[]) throws URISyntaxException, NoSuchAlgorithmException, KeyStoreException,
			KeyManagementException {
		// These JSSE properties are read when the default SSL context first initialises, so they
		// must be set before any HTTPS call.
		System.setProperty("javax.net.ssl.trustStoreType", "JKS");
		System.setProperty("javax.net.ssl.trustStore", "/home/appuser/workspace/keycloak-adapter/src/main/resources/truststore.jks");
		System.setProperty("javax.net.ssl.trustStorePassword", "TRUSTSTORE_PASSWORD");
	}

}
