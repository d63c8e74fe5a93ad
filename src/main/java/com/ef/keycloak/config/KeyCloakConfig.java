/*
 * Every getter looks its key up in the given Properties at call time, so a change made to that
 * object after construction shows in later calls. An absent key gives null rather than an error,
 * so callers see missing settings only when they use them.
 */
package com.ef.keycloak.config;

import java.util.Properties;

/**
 * The adapter's settings, read from properties whose keys are named after the getters.
 */
public class KeyCloakConfig {

	/**
	 * Held by reference, not copied, so the owner can still change it.
	 */
	private Properties properties;

	/**
	 * A null argument is accepted here but makes every getter throw NullPointerException.
	 */
	public KeyCloakConfig(Properties properties) {
		this.properties = properties;
	}

	public String getFinesseBaseUrl() {
		return properties.getProperty("finesseBaseUrl");
	}

	public String getUserName() {
		return properties.getProperty("userName");
	}

	/**
	 * The agent's Finesse password.
	 */
	public String getPassword() {
		return properties.getProperty("password");
	}

	/**
	 * The agent's Keycloak password, distinct from its Finesse password; the tests give the two
	 * different values.
	 */
	public String getKeyCloakUserPassword() {
		return properties.getProperty("keyCloakUserPassword");
	}

	public String getAdminUsername() {
		return properties.getProperty("adminUsername");
	}

	public String getAdminPassword() {
		return properties.getProperty("adminPassword");
	}

	/**
	 * Ends with "/".
	 */
	public String getKeycloakAuthServerUrl() {
		return properties.getProperty("keycloakAuthServerUrl");
	}

	public String getRealm() {
		return properties.getProperty("realm");
	}

	public String getClientId() {
		return properties.getProperty("clientId");
	}

	public String getClientSecret() {
		return properties.getProperty("clientSecret");
	}

	public String getGrantType() {
		return properties.getProperty("grantType");
	}

	public String getUserGroup() {
		return properties.getProperty("userGroup");
	}

	@Override
	public String toString() {
		// The passwords and the client secret are left out.
		return "finesseBaseUrl=" + getFinesseBaseUrl() + ", userName=" + getUserName() + ", adminUsername="
				+ getAdminUsername() + ", keycloakAuthServerUrl=" + getKeycloakAuthServerUrl() + ", realm=" + getRealm()
				+ ", clientId=" + getClientId() + ", grantType=" + getGrantType() + ", userGroup=" + getUserGroup();
	}
}
