/*
 * Runs the combat-escape mod from a first start: the setup deletes both files under
 * config/CombatEscape, so the mod must write its bundled defaults, and one server is then shared
 * by every test. Each test joins its own pair of players, so no test relies on another's players.
 * The expected lines cover tagging, the per-second action-bar countdown, the kill on leaving and
 * the end of the tag on respawn.
 */
package com.evvario;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// A first start, with the default combat.type=kill and 30 seconds of combat
class CombatescapeTest {
	static final String END = " [action bar]: <#55FF55>You are no longer in combat.";
	static MinecraftServer server;

	@BeforeAll
	static void startFirstTime() throws Exception {
		Files.deleteIfExists(Path.of("config/CombatEscape/combatescape_config.properties"));
		Files.deleteIfExists(Path.of("config/CombatEscape/combatescape_messages.json"));
		server = new MinecraftServer();
	}

	@Test
	void anAttackTagsBothPlayersOnce() {
		server.run("join Ann");
		server.run("join Bob");
		String activated = " [chat]: <#FF5555>You are in combat!";
		String description = " [chat]: <#FFFFFF>Don't leave the server until it ends, or you will be punished.";
		// One attack prints the two tag messages to Bob and then to Ann, before the damage line;
		// Bob drops from 20 to 15 health.
		assertEquals(List.of("Bob" + activated, "Bob" + description, "Ann" + activated, "Ann" + description, "Bob health: 15.0"), server.run("Ann attack Bob"));
		// A second attack prints only the damage, from 15 to 10, so each hit deals 5 and a pair
		// already in combat is not tagged again.
		assertEquals(List.of("Bob health: 10.0"), server.run("Ann attack Bob"));
	}

	@Test
	void ticksCountDownOnTheActionBarToTheEndOfCombat() {
		server.run("join Cat");
		server.run("join Dan");
		server.run("Cat attack Dan");
		// 600 ticks are 30 seconds at 20 ticks a second; because the action bar prints only
		// changed text, Cat gets one line per second.
		List<String> shown = server.run("tick 600").stream().filter(line -> line.startsWith("Cat ")).toList();
		assertEquals(30, shown.size());
		assertEquals("Cat [action bar]: <#FFFF55>Combat ends in 29s", shown.get(0));
		// Index 28 is the 29th line, the last count at 1s; index 29 is the end message.
		assertEquals("Cat [action bar]: <#FFFF55>Combat ends in 1s", shown.get(28));
		assertEquals("Cat" + END, shown.get(29));
		// Once the tag has run out, leaving prints nothing, so no punishment follows.
		assertEquals(List.of(), server.run("leave Cat"));
	}

	@Test
	void leavingWhileTaggedKills() {
		server.run("join Eve");
		server.run("join Fay");
		server.run("Eve attack Fay");
		assertEquals(List.of("Fay died"), server.run("leave Fay"));
	}

	@Test
	void aRespawnEndsTheTag() {
		server.run("join Gus");
		server.run("join Hal");
		server.run("Gus attack Hal");
		assertEquals(List.of("Gus" + END), server.run("respawn Gus"));
		assertEquals(List.of(), server.run("leave Gus"));
	}

	@Test
	void defaultFilesAreWrittenOnFirstStart() throws Exception {
		for (String file : List.of("combatescape_config.properties", "combatescape_messages.json")) {
			// Each written file must match, as text, the resource of the same name found beside
			// Combatescape.
			assertEquals(new String(Combatescape.class.getResourceAsStream("/" + file).readAllBytes()), Files.readString(Path.of("config/CombatEscape", file)));
		}
	}
}
