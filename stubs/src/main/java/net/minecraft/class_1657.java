// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): messages, inventory and damage.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1657 extends class_1297 {
	private final class_1661 inventory = new class_1661(this);
	private String actionBar = "";

	public class_1657(String name) {
		super(name);
	}

	public void method_7353(class_2561 message, boolean overlay) {
		String shown = message.toString();
		// The action bar stays on screen: only a changed text is printed
		if (!overlay || !shown.equals(actionBar)) {
			MinecraftServer.print(name + (overlay ? " [action bar]: " : " [chat]: ") + shown);
		}
		if (overlay) {
			actionBar = shown;
		}
	}

	public class_1661 method_31548() {
		return inventory;
	}

	public boolean method_64397(class_3218 world, class_1282 source, float amount) {
		health = Math.max(0, health - amount);
		if (health > 0) {
			MinecraftServer.print(name + " health: " + health);
		} else {
			method_5768(world);
		}
		// This always returns true, unlike the game when damage is blocked.
		return true;
	}
}
