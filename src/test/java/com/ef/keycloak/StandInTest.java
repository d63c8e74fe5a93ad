package com.ef.keycloak;

import com.ef.keycloak.config.KeyCloakConfig;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import stubs.FinesseStandIn;
import stubs.KeycloakStandIn;

/**
 * Starts both stand-ins on free ports, with settings that point at them. The admin is not named
 * "admin", and the agent's Finesse and Keycloak passwords differ.
 */
public abstract class StandInTest {

	protected FinesseStandIn finesse;
	protected KeycloakStandIn keycloak;
	/**
	 * This is a fresh Properties for each test, because JUnit makes a new instance per test
	 * method, so tests may change it freely.
	 */
	protected Properties settings = new Properties();

	@BeforeEach
	public void startStandIns() throws IOException {
		finesse = new FinesseStandIn(0, Map.of("agent7", "finesse-pw"));
		keycloak = new KeycloakStandIn(0, "agents", "adapter", "secret", "root", "root-pw");
		settings.load(new StringReader("realm=agents\nclientId=adapter\nclientSecret=secret\ngrantType=password\n"
				+ "userName=agent7\npassword=finesse-pw\nkeyCloakUserPassword=keycloak-pw\nadminUsername=root\n"
				+ "adminPassword=root-pw\nuserGroup=sales\nfinesseBaseUrl=http://127.0.0.1:" + finesse.port()
				+ "\nkeycloakAuthServerUrl=http://127.0.0.1:" + keycloak.port() + "/"));
	}

	@AfterEach
	public void stopStandIns() {
		finesse.stop();
		keycloak.stop();
	}

	protected KeyCloakConfig config() {
		return new KeyCloakConfig(settings);
	}
}
