/*
 * Keeps a per-player PvP flag and a cooldown end time in static UUID-keyed maps, shared by a /pvp
 * command and three attack hooks. Settings come from a properties file and messages from a JSON
 * file. Each hook lets a player-versus-player hit through only when both players' flags are true,
 * messaging the attacker otherwise. An allowed hit stamps both players with a cooldown that blocks
 * /pvp toggling until it ends. Message text may embed #RRGGBB codes, which formatTextWithColor
 * turns into coloured segments.
 */
package com.evvario;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3966;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PvPSystem implements ModInitializer {
	/**
	 * A player with no entry is treated as newDefaultPvPEnabled. Entries are added by /pvp or at
	 * server start and are never removed.
	 */
	private static final Map<UUID, Boolean> pvpStatus = new HashMap<>();
	/**
	 * Holds absolute end times in epoch milliseconds rather than durations; respawning removes the
	 * entry.
	 */
	private static final Map<UUID, Long> attackCooldowns = new HashMap<>();
	public static final Logger LOGGER = LoggerFactory.getLogger("pvpsystem");
	/**
	 * Cached copies of the property values, written only by a successful reloadConfig; until then
	 * they hold 0 and false.
	 */
	private static long newPvpToggleCooldownMillis;
	private static boolean newDefaultPvPEnabled;

	private static final String CONFIG_PATH = "config/PvPSystem/pvpsystem.properties";
	private static final Properties properties = new Properties();

	/**
	 * Stays unset or keeps its previous value if the messages file cannot be read.
	 */
	private JsonObject config;

	@Override
	public void onInitialize() {
		LOGGER.info("PVPSystem by examplemaker (https://examplemaker.example)");

		CommandRegistrationCallback.EVENT.register((dispatcher, dedicated, registrationEnvironment) -> registerPvPCommand(dispatcher));

		// Writes the defaults on first run so the load below always has a file to read.
		try {
			File configFile = new File(CONFIG_PATH);
			if (!configFile.exists()) {
				createDefaultConfig(configFile);
			}
			try (InputStream input = new FileInputStream(configFile)) {
				properties.load(input);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		AttackDamageCallback.EVENT.register(this::onAttack);
		AttackEntityCallback.EVENT.register(this::onPlayerAttack);
		ProjectileHitCallback.EVENT.register(this::onProjectileHit);
		// Seeds online players with the default in force at startup, so later changes to the
		// default no longer affect them.
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			for (class_3222 player : server.method_3760().method_14571()) {
				initializePvPStatus(player);
			}
		});
		// Clearing the cooldown on respawn lets the player use /pvp right away.
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			UUID playerUuid = newPlayer.method_5667();
			resetAttackCooldown(playerUuid);
		});

		// reloadConfig reads the properties again and fills the cached fields, which the hooks
		// above use when events fire. loadConfig then loads the messages.
		reloadConfig();
		loadConfig();
	}

	/**
	 * For example, "#FF0000Hi #FFFFFFthere" becomes "Hi " in 0xFF0000 followed by "there" in
	 * 0xFFFFFF. Any text before the first code is added unstyled.
	 */
	private class_5250 formatTextWithColor(String text) {
		class_5250 mutableText = class_2561.method_43470("");

		// Split before each #RRGGBB color code so every part carries its own color
		String[] parts = text.split("(?=#[0-9a-fA-F]{6})");
		for (String part : parts) {
			if (part.startsWith("#")) {
				String hexColor = part.substring(0, 7);
				String content = part.substring(7);

				mutableText = mutableText.method_10852(class_2561.method_43470(content).method_27694(style ->
						style.method_27703(class_5251.method_27717(Integer.parseInt(hexColor.substring(1), 16)))
				));
			} else {
				mutableText = mutableText.method_10852(class_2561.method_43470(part));
			}
		}

		return mutableText;
	}

	private void loadConfig() {
		Path configDir = Paths.get("config/PvPSystem");
		Path configFile = configDir.resolve("pvpsystem_messages.json");

		// Only on first run: copies the bundled default, and requireNonNull throws (caught here)
		// if that resource is absent.
		if (!Files.exists(configFile)) {
			try {
				Files.createDirectories(configDir);
				Files.copy(Objects.requireNonNull(getClass().getResourceAsStream("/pvpsystem_messages.json")), configFile);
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
	 * Returns the key itself when it is not in the JSON. Replacements come in target/value pairs,
	 * so an odd count indexes past the array. For example, ("%time%", "12s") replaces every
	 * "%time%".
	 */
	private String getConfigMessage(String key, String... replacements) {
		String message = config.has(key) ? config.get(key).getAsString() : key;

		for (int i = 0; i < replacements.length; i += 2) {
			message = message.replace(replacements[i], replacements[i + 1]);
		}

		return message;
	}

	/**
	 * Values are written into the shared Properties object, so they are in memory as well as on
	 * disk.
	 */
	private static void createDefaultConfig(File configFile) throws IOException {
		configFile.getParentFile().mkdirs();
		try (OutputStream output = new FileOutputStream(configFile)) {
			properties.setProperty("defaultPvPEnabled", "false");
			properties.setProperty("pvpToggleCooldownSeconds", "30");
			properties.store(output, "PvPSystem Configuration by examplemaker");
		}
	}

	public static boolean getDefaultPvPEnabled() {
		// A missing key or any text other than "true" (case-insensitive) gives false.
		return Boolean.parseBoolean(properties.getProperty("defaultPvPEnabled", "false"));
	}

	public static long getPvPToggleCooldownMillis() {
		// "30" gives 30000. Zero or negative gives 0, and non-numeric text throws
		// NumberFormatException.
		int seconds = Integer.parseInt(properties.getProperty("pvpToggleCooldownSeconds", "30"));
		return seconds > 0 ? seconds * 1000L : 0;
	}

	private void registerPvPCommand(CommandDispatcher<class_2168> dispatcher) {
		// Bare /pvp toggles the sender's flag, and the config child, gated by method_9259(2),
		// reloads both files.
		dispatcher.register(class_2170.method_9247("pvp")
				.executes(this::executePvPCommand)
				.then(class_2170.method_9247("config")
						.requires(source -> source.method_9259(2))
						.executes(this::executeReloadCommand)
				)
		);
	}

	private int executePvPCommand(CommandContext<class_2168> context) {
		class_2168 sender = context.getSource();
		class_3222 player = sender.method_44023();

		// Only a player can toggle, because the flag is stored under the player's UUID.
		if (player == null) {
			sender.method_9213(class_2561.method_30163("This command can only be executed by a player."));
			return 0;
		}

		// A cooldown end time 12000 ms ahead blocks the toggle and shows "12s" through
		// formatCooldownTime.
		long attackCooldown = getAttackCooldown(player.method_5667());
		if (attackCooldown > 0) {
			sender.method_45068(formatTextWithColor(getConfigMessage("on_cooldown_you_cant_use_the_command", "%time%", formatCooldownTime(attackCooldown))));
			return 0;
		}

		UUID playerUuid = player.method_5667();
		// A player with no entry flips from the current default, so the first toggle stores the
		// opposite of the default.
		boolean currentStatus = pvpStatus.getOrDefault(playerUuid, newDefaultPvPEnabled);
		boolean newStatus = !currentStatus;
		pvpStatus.put(playerUuid, newStatus);

		if (newStatus) {
			sender.method_45068(formatTextWithColor(getConfigMessage("pvp_set_to_enabled")));
		} else {
			sender.method_45068(formatTextWithColor(getConfigMessage("pvp_set_to_disabled")));
		}

		return 1;
	}

	private int executeReloadCommand(CommandContext<class_2168> context) {
		class_2168 sender = context.getSource();

		// Both loaders catch their read failures and log them instead of propagating, so a failed
		// read still gets this success reply.
		reloadConfig();
		loadConfig();

		sender.method_45068(formatTextWithColor("#FF0000PvPSystem #FFFFFFSettings and messages successfully reloaded."));

		return 1;
	}

	private void reloadConfig() {
		try {
			File configFile = new File(CONFIG_PATH);
			try (InputStream input = new FileInputStream(configFile)) {
				// Properties.load merges into the existing object, so keys deleted from the file
				// keep their old values. The cached fields change only if this load succeeds.
				properties.load(input);
			}
			newPvpToggleCooldownMillis = getPvPToggleCooldownMillis();
			newDefaultPvPEnabled = getDefaultPvPEnabled();
		} catch (IOException ex) {
			LOGGER.error("Error reloading config: {}", ex.getMessage());
			ex.printStackTrace();
		}
	}

	private class_1269 onAttack(class_1657 attacker, class_1657 target, class_1282 source, float amount) {
		// Both parameters are already declared as class_1657, so the test only rejects null. The
		// cast below throws if the attacker is not a class_3222.
		if (attacker instanceof class_1657 && target instanceof class_1657) {
			class_3222 serverAttacker = (class_3222) attacker;
			UUID attackerUuid = serverAttacker.method_5667();
			UUID targetUuid = target.method_5667();

			boolean attackerPvp = pvpStatus.getOrDefault(attackerUuid, newDefaultPvPEnabled);
			boolean targetPvp = pvpStatus.getOrDefault(targetUuid, newDefaultPvPEnabled);

			String targetDisplayName = target.method_5476().getString();

			// The attacker's own flag is checked first, so when both flags are off the attacker
			// gets the "your PvP disabled" message.
			if (!attackerPvp) {
				serverAttacker.method_64398(formatTextWithColor(getConfigMessage("cant_attack_your_pvp_disabled", "%target%", targetDisplayName)));
				return class_1269.field_5814;
			} else if (!targetPvp) {
				serverAttacker.method_64398(formatTextWithColor(getConfigMessage("cant_attack_targets_pvp_disabled", "%target%", targetDisplayName)));
				return class_1269.field_5814;
			} else {
				// Each allowed hit restarts both cooldowns, so continued fighting keeps extending
				// the lockout on /pvp.
				applyAttackCooldown(attackerUuid);
				applyAttackCooldown(targetUuid);
			}
		}
		return class_1269.field_5811;
	}

	private class_1269 onPlayerAttack(class_1657 attacker, class_1937 world, class_1268 hand, class_1297 entity, class_3966 hitResult) {
		// Check if the target entity is a server player
		if (!(entity instanceof class_3222 target)) {
			return class_1269.field_5811;  // Allow other entity interactions
		}

		// Check if the attacker is also a server player
		if (!(attacker instanceof class_3222 serverAttacker)) {
			return class_1269.field_5811;  // Allow other entity interactions
		}

		UUID attackerUuid = serverAttacker.method_5667();
		UUID targetUuid = target.method_5667();

		boolean attackerPvp = pvpStatus.getOrDefault(attackerUuid, newDefaultPvPEnabled);
		boolean targetPvp = pvpStatus.getOrDefault(targetUuid, newDefaultPvPEnabled);

		String targetDisplayName = target.method_5476().getString();

		// Cancel attack if the player tries to attack someone and they don't have PvP enabled
		if (!attackerPvp) {
			serverAttacker.method_43496(formatTextWithColor(getConfigMessage("cant_attack_your_pvp_disabled", "%target%", targetDisplayName)));
			return class_1269.field_5814;
		}

		// Cancel attack if the target player doesn't allow PvP
		if (!targetPvp) {
			serverAttacker.method_43496(formatTextWithColor(getConfigMessage("cant_attack_targets_pvp_disabled", "%target%", targetDisplayName)));
			return class_1269.field_5814;
		}

		// Apply cooldown when both attacker and target have PvP enabled
		applyAttackCooldown(attackerUuid);
		applyAttackCooldown(targetUuid);

		return class_1269.field_5811;
	}

	private class_1269 onProjectileHit(class_1676 projectile, class_239 hitResult) {
		// Acts only on entity hits where both the hit entity and the projectile's owner
		// (method_24921) are server players. Every other case falls through to field_5811.
		if (hitResult.method_17783() == class_239.class_240.field_1331) {
			if (hitResult instanceof class_3966 entityHitResult) {
				if (entityHitResult.method_17782() instanceof class_3222 target) {
					if (projectile.method_24921() instanceof class_3222 attacker) {
						UUID attackerUuid = attacker.method_5667();
						UUID targetUuid = target.method_5667();

						boolean attackerPvp = pvpStatus.getOrDefault(attackerUuid, newDefaultPvPEnabled);
						boolean targetPvp = pvpStatus.getOrDefault(targetUuid, newDefaultPvPEnabled);

						String targetDisplayName = target.method_5476().getString();
						if (!attackerPvp) {
							attacker.method_43496(formatTextWithColor(getConfigMessage("cant_attack_your_pvp_disabled", "%target%", targetDisplayName)));
							return class_1269.field_5814;  // Cancel attack
						}

						if (!targetPvp) {
							attacker.method_43496(formatTextWithColor(getConfigMessage("cant_attack_targets_pvp_disabled", "%target%", targetDisplayName)));
							return class_1269.field_5814;  // Cancel attack
						}

						applyAttackCooldown(attackerUuid);
						applyAttackCooldown(targetUuid);
					}
				}
			}
		}
		return class_1269.field_5811;  // Allow other projectile hits
	}

	private void initializePvPStatus(class_3222 player) {
		// Fills only absent entries, so flags already toggled in this session are not overwritten.
		if (!pvpStatus.containsKey(player.method_5667())) {
			pvpStatus.put(player.method_5667(), newDefaultPvPEnabled);
		}
	}

	/**
	 * Returns the remaining milliseconds, clamped at 0. Expired entries are left in the map and
	 * simply read as 0.
	 */
	private long getAttackCooldown(UUID playerUuid) {
		if (!attackCooldowns.containsKey(playerUuid)) {
			return 0;
		}

		long currentTime = System.currentTimeMillis();
		long cooldownEndTime = attackCooldowns.get(playerUuid);
		return Math.max(0, cooldownEndTime - currentTime);
	}

	private void applyAttackCooldown(UUID playerUuid) {
		// Uses the cached duration at the moment of the hit, so a later reload does not shorten
		// existing end times. A duration of 0 makes the end time now.
		long cooldownEndTime = System.currentTimeMillis() + newPvpToggleCooldownMillis;
		attackCooldowns.put(playerUuid, cooldownEndTime);
	}

	private void resetAttackCooldown(UUID playerUuid) {
		attackCooldowns.remove(playerUuid);
	}

	/**
	 * Example: 90061000 ms is 90061 s, 1501 min, 25 h and 1 d. After the modulo steps it prints
	 * "1d 1h 1m 1s".
	 */
	private String formatCooldownTime(long milliseconds) {
		if (milliseconds <= 0) {
			return "0s";
		}

		long seconds = milliseconds / 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		long days = hours / 24;

		seconds %= 60;
		minutes %= 60;
		hours %= 24;

		StringBuilder sb = new StringBuilder();
		if (days > 0) sb.append(days).append("d ");
		if (hours > 0) sb.append(hours).append("h ");
		if (minutes > 0) sb.append(minutes).append("m ");
		// Anything under one second leaves the builder empty and prints "0s". trim drops the
		// trailing space of outputs such as "2m ".
		if (seconds > 0 || sb.length() == 0) sb.append(seconds).append("s");
		return sb.toString().trim();
	}
}
