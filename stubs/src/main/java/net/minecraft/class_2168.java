// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): a player, or the console when there is none.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public record class_2168(class_3222 player, int permissionLevel) {
	public class_3222 method_44023() {
		return player;
	}

	public boolean method_9259(int level) {
		return permissionLevel >= level;
	}

	public void method_45068(class_2561 message) {
		if (player != null) {
			player.method_43496(message);
		} else {
			MinecraftServer.print("[console]: " + message);
		}
	}

	public void method_9213(class_2561 message) {
		method_45068(class_2561.method_43470("[error] ").method_10852(message));
	}
}
