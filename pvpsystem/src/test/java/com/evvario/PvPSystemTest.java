/*
 * Exercises the PvP mod from freshly written default files, with one server shared by every test
 * and each test joining its own players. The tests check the /pvp toggle and the blocking of
 * attacks, shots and hurts while either side has PvP off. They also check the cooldown after a
 * fight, the refusal of the console and of non-operators, and the config reload, all against the
 * printed lines.
 */
package com.evvario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// A first start, then the console's actions; the reload edits the files, so it runs last
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PvPSystemTest {
	static final Path SETTINGS = Path.of("config/PvPSystem/pvpsystem.properties");
	static final Path MESSAGES = Path.of("config/PvPSystem/pvpsystem_messages.json");
	static final String ENABLED = "<#FF0000>PvP <#FFFFFF>is now <#55FF55>enabled";
	static final String DISABLED = "<#FF0000>PvP <#FFFFFF>is now <#FF5555>disabled";
	static MinecraftServer server;

	@BeforeAll
	static void startFirstTime() throws Exception {
		Files.deleteIfExists(SETTINGS);
		Files.deleteIfExists(MESSAGES);
		server = new MinecraftServer();
	}

	@Test
	void pvpSwitchesWithTheConfiguredColouredMessage() {
		server.run("join Ann");
		// Players start with PvP off, so the first /pvp enables it and the second disables it.
		assertEquals(List.of("Ann [chat]: " + ENABLED), server.run("Ann /pvp"));
		assertEquals(List.of("Ann [chat]: " + DISABLED), server.run("Ann /pvp"));
	}

	@Test
	void attackShotAndHurtAreCancelledWhileEitherSideHasPvpOff() {
		server.run("join Bob");
		server.run("join Cat");
		for (String side : List.of("your", "their")) {
			for (String hit : List.of("attack", "shoot", "hurt")) {
				// In the first pass both sides are off and Bob is told his own PvP is off; after
				// Bob switches his on, the second pass blames Cat's. The third argument names the
				// hit kind that failed.
				assertEquals(List.of("Bob [chat]: <#FF5555>You can't attack <#FFFFFF>Cat<#FF5555>: " + side + " PvP is disabled"), server.run("Bob " + hit + " Cat"), hit);
			}
			server.run("Bob /pvp");
		}
		server.run("Cat /pvp");
		server.run("Bob /pvp");
		// With both sides on, each hit kind deals 5: Cat goes from 20 to 15, then 10, then 5.
		assertEquals(List.of("Cat health: 15.0"), server.run("Bob attack Cat"));
		assertEquals(List.of("Cat health: 10.0"), server.run("Bob shoot Cat"));
		assertEquals(List.of("Cat health: 5.0"), server.run("Bob hurt Cat"));
	}

	@Test
	void pvpIsRefusedAfterAPvpHitUntilRespawn() {
		server.run("join Dan");
		server.run("join Eve");
		server.run("Dan /pvp");
		server.run("Eve /pvp");
		server.run("Dan attack Eve");
		// Both checks start the cooldown: within the same millisecond, 30s are left
		String refused = " \\[chat\\]: <#FF5555>You were in a fight: /pvp can be used again in <#FFFFFF>(29|30)s";
		assertLinesMatch(List.of("Dan" + refused), server.run("Dan /pvp"));
		assertLinesMatch(List.of("Eve" + refused), server.run("Eve /pvp"));
		server.run("respawn Dan");
		// Respawn lifts Dan's refusal, and since his PvP was on, /pvp now disables it.
		assertEquals(List.of("Dan [chat]: " + DISABLED), server.run("Dan /pvp"));
	}

	@Test
	void theConsoleAndNonOperatorsAreRefused() {
		// With no player behind it, the command answers with an error line printed for the
		// console.
		assertEquals(List.of("[console]: [error] This command can only be executed by a player."), server.run("/pvp"));
		server.run("join Fay");
		// Fay joined without op, so the config subcommand fails its requirement and is reported
		// like a word that does not exist.
		assertEquals(List.of("[error] Unknown or incomplete command: pvp config"), server.run("Fay /pvp config"));
	}

	@Test
	void defaultFilesAreWrittenOnFirstStart() throws Exception {
		Properties settings = new Properties();
		settings.load(Files.newBufferedReader(SETTINGS));
		// The settings are compared as properties, not as text, checking only the two default
		// values.
		assertEquals("false", settings.getProperty("defaultPvPEnabled"));
		assertEquals("30", settings.getProperty("pvpToggleCooldownSeconds"));
		assertEquals(new String(PvPSystem.class.getResourceAsStream("/pvpsystem_messages.json").readAllBytes()), Files.readString(MESSAGES));
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void pvpConfigReloadsEditedSettingsAndMessages() throws Exception {
		Files.writeString(SETTINGS, "defaultPvPEnabled=true\npvpToggleCooldownSeconds=30\n");
		Files.writeString(MESSAGES, "{\"pvp_set_to_disabled\": \"PvP #FF5555off\"}");
		// The op word makes Gus an operator, so the config subcommand is open to him.
		server.run("join Gus op");
		assertEquals(List.of("Gus [chat]: <#FF0000>PvPSystem <#FFFFFF>Settings and messages successfully reloaded."), server.run("Gus /pvp config"));
		// The #FF5555 code in the file comes out as a <#FF5555> tag. The disabled message shows
		// that Gus counted as having PvP on, which matches the reloaded defaultPvPEnabled=true
		// even though he joined before the reload.
		assertEquals(List.of("Gus [chat]: PvP <#FF5555>off"), server.run("Gus /pvp"));
	}
}
