// Stand-in for Minecraft's World (intermediary class_1937).
package net.minecraft;

public class class_1937 {
	/** isClient: whether this is a client's world. */
	public final boolean field_9236;

	protected class_1937(boolean isClient) {
		field_9236 = isClient;
	}
}
