// Stand-in for Minecraft's MutableText (intermediary class_5250): a literal with a style and appended parts.
// toString() shows each coloured part behind its colour, as <#RRGGBB>, where the game would paint it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
	private final String text;
	private final List<class_2561> siblings = new ArrayList<>();
	private class_2583 style = new class_2583(null);

	public class_5250(String text) {
		this.text = text;
	}

	public class_5250 method_10852(class_2561 sibling) {
		siblings.add(sibling);
		return this;
	}

	public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
		style = styleUpdater.apply(style);
		return this;
	}

	@Override
	public String getString() {
		StringBuilder plain = new StringBuilder(text);
		siblings.forEach(sibling -> plain.append(sibling.getString()));
		return plain.toString();
	}

	@Override
	public String toString() {
		StringBuilder shown = new StringBuilder(style.color() == null ? text : String.format("<#%06X>%s", style.color().rgb(), text));
		siblings.forEach(shown::append);
		return shown.toString();
	}
}
