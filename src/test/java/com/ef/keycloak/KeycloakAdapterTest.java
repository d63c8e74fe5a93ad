package com.ef.keycloak;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class KeycloakAdapterTest extends StandInTest {

	private String runMain() throws Exception {
		Path file = Files.createTempFile("adapter", ".properties");
		try (FileWriter writer = new FileWriter(file.toFile())) {
			settings.store(writer, null);
		}
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			KeycloakAdapter.main(new String[] { file.toString() });
		} finally {
			// Restoring here keeps later output on the console even if main throws.
			System.setOut(out);
			Files.delete(file);
		}
		return printed.toString();
	}

	@Test
	void mainPrintsTheTokenOrThatNoneWasObtained() throws Exception {
		assertTrue(runMain().contains("\"access_token\""));
		// A wrong Finesse password makes the second run print the no-token message.
		settings.setProperty("password", "wrong");
		assertTrue(runMain().contains("No token was obtained"));
	}
}
