// Stand-in for Minecraft's Entity (intermediary class_1297): a UUID, a name and health.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
	public final String name;
	public float health = 20;
	private final UUID uuid;

	public class_1297(String name) {
		this.name = name;
		// Minecraft gives non-player entities random UUIDs; here every entity gets its name's
		// offline-player UUID.
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public UUID method_5667() {
		return uuid;
	}

	public class_2561 method_5476() {
		return class_2561.method_43470(name);
	}

	public void method_5768(class_3218 world) {
		health = 0;
		MinecraftServer.print(name + " died");
	}
}
