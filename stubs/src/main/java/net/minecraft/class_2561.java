// Stand-in for Minecraft's Text (intermediary class_2561): a Brigadier message with its factories.
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {
	static class_5250 method_43470(String text) {
		return new class_5250(text);
	}

	static class_2561 method_30163(String text) {
		return method_43470(text);
	}
}
