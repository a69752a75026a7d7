// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a player on the server, with a permission level.
package net.minecraft;

public class class_3222 extends class_1657 {
	public final int permissionLevel;
	private final class_3218 world;

	public class_3222(String name, class_3218 world, int permissionLevel) {
		super(name);
		this.world = world;
		this.permissionLevel = permissionLevel;
	}

	public void method_43496(class_2561 message) {
		method_7353(message, false);
	}

	public void method_64398(class_2561 message) {
		method_7353(message, false);
	}

	public class_3218 method_51469() {
		return world;
	}
}
