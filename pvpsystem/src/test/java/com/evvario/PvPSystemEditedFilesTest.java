/*
 * Starts the PvP mod over a settings file and a messages file written beforehand, with PvP off by
 * default. Through one shared server it checks that both files stay as written, that a key absent
 * from the JSON prints as the key itself, and how the cooldown is formatted.
 */
package com.evvario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// A start with files edited beforehand: a cooldown of 1d 1h 1m 2s, and a single message
class PvPSystemEditedFilesTest {
	/**
	 * 90062 = 86400 + 3600 + 60 + 2 seconds.
	 */
	static final String SETTINGS = "defaultPvPEnabled=false\npvpToggleCooldownSeconds=90062\n";
	static final String MESSAGES = "{\"on_cooldown_you_cant_use_the_command\": \"%time%\"}";
	static MinecraftServer server;

	@BeforeAll
	static void startWithEditedFiles() throws Exception {
		Files.createDirectories(Path.of("config/PvPSystem"));
		Files.writeString(Path.of("config/PvPSystem/pvpsystem.properties"), SETTINGS);
		Files.writeString(Path.of("config/PvPSystem/pvpsystem_messages.json"), MESSAGES);
		server = new MinecraftServer();
	}

	@Test
	void editedFilesAreKept() throws Exception {
		assertEquals(SETTINGS, Files.readString(Path.of("config/PvPSystem/pvpsystem.properties")));
		assertEquals(MESSAGES, Files.readString(Path.of("config/PvPSystem/pvpsystem_messages.json")));
	}

	@Test
	void aMessageKeyMissingFromTheFileIsShownAsItself() {
		server.run("join Ann");
		// Ann starts with PvP off (defaultPvPEnabled=false), so /pvp enables it; the file lacks
		// pvp_set_to_enabled, so that key is printed as it stands.
		assertEquals(List.of("Ann [chat]: pvp_set_to_enabled"), server.run("Ann /pvp"));
	}

	@Test
	void theTimeLeftIsShownInDaysHoursMinutesAndSeconds() {
		server.run("join Bob");
		server.run("join Cat");
		server.run("Bob /pvp");
		server.run("Cat /pvp");
		server.run("Bob attack Cat");
		// Both players turned PvP on and then fought, so Bob's toggle is refused. The pattern
		// takes 2s or 1s because up to a second may pass between the hit and the check.
		assertLinesMatch(List.of("Bob \\[chat\\]: 1d 1h 1m [12]s"), server.run("Bob /pvp"));
	}
}
