// Stand-in for Minecraft's dedicated server: it has the stand-in loader initialise the mods, fires Fabric API's events,
// and reads one console action a line from standard input until it ends (README.md lists the actions).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.Knot;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1676;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_3966;
import net.minecraft.class_7157;

/**
 * Each run call slices the static output list from its size on entry, so it returns only the lines
 * printed during that call, and turns argument or index failures into one "[error]" line. A "join"
 * line ending in " op" gives level 4; "respawn" swaps a fresh player object into the same list
 * index before firing the event; "attack" deals 5 damage unless the callback returns field_5814,
 * while "hurt" skips the callback.
 */
public class MinecraftServer {
	private static final List<String> output = new ArrayList<>();
	private static final float DAMAGE = 5;
	private final class_3324 playerManager = new class_3324();
	private final class_3218 world = new class_3218();
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

	public MinecraftServer() throws Exception {
		Knot.initializeMods();
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.field_25421);
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
	}

	public static void main(String[] args) throws Exception {
		MinecraftServer server = new MinecraftServer();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null; ) {
			server.run(line);
		}
	}

	public static void print(String line) {
		System.out.println(line);
		output.add(line);
	}

	public class_3324 method_3760() {
		return playerManager;
	}

	/** Runs one console line; returns what was printed meanwhile. */
	public List<String> run(String line) {
		int printed = output.size();
		String[] words = line.trim().split(" +");
		List<class_3222> players = playerManager.method_14571();
		try {
			switch (words[0]) {
				case "" -> { }
				case "join" -> players.add(new class_3222(words[1], world, line.endsWith(" op") ? 4 : 0));
				case "leave" -> {
					class_3222 player = player(words[1]);
					ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), this);
					players.remove(player);
				}
				case "respawn" -> {
					class_3222 oldPlayer = player(words[1]);
					class_3222 newPlayer = new class_3222(oldPlayer.name, world, oldPlayer.permissionLevel);
					players.set(players.indexOf(oldPlayer), newPlayer);
					ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, newPlayer, false);
				}
				case "tick" -> {
					for (int i = Integer.parseInt(words[1]); i > 0; i--) {
						ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
					}
				}
				case "give" -> player(words[1]).method_31548().items.add(words[2]);
				default -> {
					if (line.startsWith("/")) {
						dispatcher.execute(line.substring(1), new class_2168(null, 4));
					} else if (words[1].startsWith("/")) {
						class_3222 player = player(words[0]);
						dispatcher.execute(line.substring(line.indexOf('/') + 1), new class_2168(player, player.permissionLevel));
					} else {
						act(player(words[0]), words[1], player(words[2]));
					}
				}
			}
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			print("[error] " + e.getMessage());
		}
		return List.copyOf(output.subList(printed, output.size()));
	}

	private void act(class_3222 player, String action, class_3222 target) {
		switch (action) {
			case "attack" -> {
				if (AttackEntityCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, target, null) != class_1269.field_5814) {
					target.method_64397(world, new class_1282(player), DAMAGE);
				}
			}
			case "shoot" -> new class_1676(player).onCollision(new class_3966(target));
			case "hurt" -> target.method_64397(world, new class_1282(player), DAMAGE);
			default -> throw new IllegalArgumentException("Unknown action: " + action);
		}
	}

	private class_3222 player(String name) {
		return playerManager.method_14571().stream().filter(player -> player.name.equals(name)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("No player named " + name));
	}
}
