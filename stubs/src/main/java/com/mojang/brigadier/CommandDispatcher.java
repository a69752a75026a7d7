// Stand-in for Brigadier's CommandDispatcher: keeps the registered literal tree and runs a typed command line against it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

	public void register(LiteralArgumentBuilder<S> command) {
		root.then(command);
	}

	public int execute(String input, S source) {
		LiteralArgumentBuilder<S> node = root;
		for (String word : input.trim().split(" +")) {
			node = node.children.get(word);
			if (node == null || !node.requirement.test(source)) {
				// Brigadier throws a CommandSyntaxException for an unknown word or an unmet
				// requirement; this stub throws IllegalArgumentException.
				throw new IllegalArgumentException("Unknown or incomplete command: " + input);
			}
		}
		if (node.command == null) {
			throw new IllegalArgumentException("Unknown or incomplete command: " + input);
		}
		return node.command.run(new CommandContext<>(source));
	}
}
