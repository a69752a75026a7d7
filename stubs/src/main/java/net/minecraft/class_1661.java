// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): the names of the items a player holds.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_1661 {
	public final List<String> items = new ArrayList<>();
	private final class_1657 player;

	public class_1661(class_1657 player) {
		this.player = player;
	}

	public void method_5448() {
		MinecraftServer.print(player.name + "'s inventory emptied: " + items);
		items.clear();
	}
}
