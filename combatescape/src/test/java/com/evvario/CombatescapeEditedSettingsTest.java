/*
 * Checks the combat-escape mod against a settings file that already exists when the server starts.
 * The setup writes that file first and then builds one MinecraftServer, which every test shares.
 * Each test drives players with text commands passed to run and compares the printed lines that
 * run returns.
 */
package com.evvario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// A start with the settings edited beforehand to combat.type=clear
class CombatescapeEditedSettingsTest {
	static final Path SETTINGS = Path.of("config/CombatEscape/combatescape_config.properties");
	static final String CLEAR = "combat.type=clear\ncombat.duration=30\n";
	static MinecraftServer server;

	@BeforeAll
	static void startWithClear() throws Exception {
		Files.createDirectories(SETTINGS.getParent());
		// The file is written before the constructor runs because, as the third test shows, the
		// settings are checked at construction.
		Files.writeString(SETTINGS, CLEAR);
		server = new MinecraftServer();
	}

	@Test
	void leavingWhileTaggedEmptiesTheInventoryWithClear() {
		server.run("join Ann");
		server.run("join Bob");
		server.run("give Ann diamond");
		server.run("give Ann bread");
		server.run("Ann attack Bob");
		assertEquals(List.of("Ann's inventory emptied: [diamond, bread]"), server.run("leave Ann"));
	}

	@Test
	void editedSettingsAreKept() throws Exception {
		assertEquals(CLEAR, Files.readString(SETTINGS));
	}

	@Test
	void anyOtherCombatTypeStopsStartUp() throws Exception {
		Files.writeString(SETTINGS, "combat.type=explode\n");
		try {
			assertEquals("Invalid configuration: combat.type must be 'kill' or 'clear'", assertThrows(RuntimeException.class, MinecraftServer::new).getMessage());
		} finally {
			// Restoring CLEAR in finally keeps the file valid even when the assertion fails, so
			// editedSettingsAreKept still finds CLEAR whichever order the tests run in.
			Files.writeString(SETTINGS, CLEAR);
		}
	}
}
