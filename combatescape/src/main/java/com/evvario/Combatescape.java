/*
 * Tracks players in combat after one player attacks another, keeping a countdown in ticks per UUID
 * in a static map. onInitialize loads the message JSON and the properties first, because every
 * handler it then registers reads them. An attack resets both players' countdowns to
 * COMBAT_DURATION. Each server tick decrements every countdown and shows the remaining seconds.
 * Disconnecting while tracked runs the action chosen by combat.type, and a respawn ends tracking.
 */
package com.evvario;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("deprecation")
public class Combatescape implements ModInitializer {

	public static final String MOD_ID = "CombatEscape";
	public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

	/**
	 * Maps player UUID to ticks left; the tick, disconnect, respawn and attack handlers all read
	 * and change this one map.
	 */
	private static final Map<UUID, Integer> combatPlayers = new HashMap<>();
	/**
	 * Held in ticks, computed as seconds times 20, so the default of 30 seconds gives 600.
	 */
	private static int COMBAT_DURATION;

	private JsonObject config;
	private Properties settings;

	@Override
	public void onInitialize() {

		loadConfig();
		loadSettings();
		String combatType = settings.getProperty("combat.type");
		// A missing combat.duration falls back to "30"; a non-numeric value makes parseInt throw,
		// which aborts initialization.
		COMBAT_DURATION = Integer.parseInt(settings.getProperty("combat.duration", "30")) * 20;
		LOGGER.info("CombatEscape by example_author (https://author.example)");
		try {
			// The comparison ignores case, and any other value, including a missing property
			// (null), throws; the catch logs the error and rethrows, so startup fails.
			if (!"kill".equalsIgnoreCase(combatType)) {
				if (!"clear".equalsIgnoreCase(combatType)) {
					throw new RuntimeException("Invalid configuration: combat.type must be 'kill' or 'clear'");
				} else{
					LOGGER.info("Mod setting set to " + combatType + ".");
				}
			}else{
				LOGGER.info("Mod setting set to " + combatType + ".");
			}
		} catch (RuntimeException e) {
			LOGGER.error("Configuration is not set correctly.", e);
			throw e;
		}

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			Iterator<Map.Entry<UUID, Integer>> iterator = combatPlayers.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<UUID, Integer> entry = iterator.next();
				UUID playerId = entry.getKey();
				int ticksLeft = entry.getValue();

				// An entry at zero or below is removed only when the lookup by UUID returns a
				// non-null player.
				if (ticksLeft <= 0) {
					class_3222 player = server.method_3760().method_14602(playerId);
					if (player != null) {
						iterator.remove();
						continue;
					}
				} else {
					ticksLeft--;
					// Putting to an existing key only replaces the value, so the live iterator is
					// not invalidated.
					combatPlayers.put(playerId, ticksLeft);
					class_3222 player = server.method_3760().method_14602(playerId);

					if (player != null) {
						class_5250 message;
						// Integer division: 599 ticks shows 29 seconds, and once fewer than 20
						// ticks remain it is 0, so the end message is shown and the entry removed.
						int secondsLeft = ticksLeft / 20;
						if (secondsLeft > 0) {
							message = formatTextWithColor(getConfigMessage("combat_ends_in", "%sec%", String.valueOf(secondsLeft)));
						} else {
							message = formatTextWithColor(getConfigMessage("combat_end"));
							iterator.remove();
						}
						player.method_7353(message, true);
					}

				}
			}
		});

		// The entry is removed after the action so the tick handler no longer counts down a player
		// who has left.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			class_3222 serverPlayer = handler.field_14140;
			if (serverPlayer != null) {
				UUID playerId = serverPlayer.method_5667();
				if (combatPlayers.containsKey(playerId)) {
					if ("kill".equalsIgnoreCase(combatType)) {
						serverPlayer.method_5768(serverPlayer.method_51469());
					} else if ("clear".equalsIgnoreCase(combatType)) {
						serverPlayer.method_31548().method_5448();
					}
					combatPlayers.remove(playerId);
				}
			}
		});

		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			UUID playerId = oldPlayer.method_5667();
			// Looked up by the old player's UUID; the end message goes to the new player object.
			if (combatPlayers.containsKey(playerId)) {
				class_5250 message = formatTextWithColor(getConfigMessage("combat_end"));
				newPlayer.method_7353(message, true);
				combatPlayers.remove(playerId);
			}
		});

		AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
			// Both attacker and target get a timer only when field_9236 is false and the hit
			// entity is a class_1657; the handler returns the same value in every case.
			if (!world.field_9236 && entity instanceof class_1657 target) {
				startCombatTimer(target);
				startCombatTimer(player);
			}
			return class_1269.field_5811;
		});

	}

	/**
	 * Both messages go out only when the player was not already tracked, while a repeat hit just
	 * restarts the countdown at full duration.
	 */
	private void startCombatTimer(class_1657 player) {
		UUID playerId = player.method_5667();
		class_2561 activatedMessage = formatTextWithColor(getConfigMessage("combat_activated"));
		class_2561 descriptionMessage = formatTextWithColor(getConfigMessage("combat_description"));
		if (!combatPlayers.containsKey(playerId)) {
			player.method_7353(activatedMessage, false);
			player.method_7353(descriptionMessage, false);
		}
		combatPlayers.put(playerId, COMBAT_DURATION);
	}

	/**
	 * After the split, each part except possibly the first begins with a code: "#FF0000Hi
	 * #00FF00you" gives "#FF0000Hi " and "#00FF00you", each appended with its parsed RGB. A bare
	 * seven-character code with no text after it goes to the else branch and is appended
	 * literally.
	 */
	private class_5250 formatTextWithColor(String text) {
		class_5250 mutableText = class_2561.method_43470("");
		// Split right before every #RRGGBB color code
		String[] parts = text.split("(?=#([0-9a-fA-F]{6}))");

		for (String part : parts) {
			if (part.startsWith("#") && part.length() > 7) {
				String hexColor = part.substring(0, 7);
				String content = part.substring(7);
				mutableText = mutableText.method_10852(class_2561.method_43470(content)
						.method_27694(style -> style.method_27703(class_5251.method_27717(Integer.parseInt(hexColor.substring(1), 16)))));
			} else {
				mutableText = mutableText.method_10852(class_2561.method_43470(part));
			}
		}

		return mutableText;
	}

	/**
	 * Copies the bundled default into config/CombatEscape when the file is absent, then parses it;
	 * exceptions are only printed.
	 */
	private void loadConfig() {
		Path configDir = Paths.get("config/CombatEscape");
		Path configFile = configDir.resolve("combatescape_messages.json");

		if (!Files.exists(configFile)) {
			try {
				Files.createDirectories(configDir);
				Files.copy(Objects.requireNonNull(getClass().getResourceAsStream("/combatescape_messages.json")), configFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Gson gson = new Gson();
		try (Reader reader = Files.newBufferedReader(configFile)) {
			config = gson.fromJson(reader, JsonObject.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same copy-then-read pattern as loadConfig; a property absent from the loaded file makes
	 * getProperty return null or its given default.
	 */
	private void loadSettings() {
		Path settingsDir = Paths.get("config/CombatEscape");
		Path settingsFile = settingsDir.resolve("combatescape_config.properties");
		settings = new Properties();

		if (!Files.exists(settingsFile)) {
			try {
				Files.createDirectories(settingsDir);
				Files.copy(Objects.requireNonNull(getClass().getResourceAsStream("/combatescape_config.properties")), settingsFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try (Reader reader = Files.newBufferedReader(settingsFile)) {
			settings.load(reader);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replacements come as target-value pairs, for example "%sec%", "12"; a key missing from the
	 * JSON returns the key text itself.
	 */
	private String getConfigMessage(String key, String... replacements) {
		String message = config.has(key) ? config.get(key).getAsString() : key;
		for (int i = 0; i < replacements.length; i += 2) {
			message = message.replace(replacements[i], replacements[i + 1]);
		}
		return message;
	}

}
