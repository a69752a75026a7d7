// Stand-in for Brigadier's LiteralArgumentBuilder: one word of a command, which serves here as its node in the tree too.
package com.mojang.brigadier.builder;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public class LiteralArgumentBuilder<S> {
	public final String literal;
	public final Map<String, LiteralArgumentBuilder<S>> children = new HashMap<>();
	public Command<S> command;
	public Predicate<S> requirement = source -> true;

	private LiteralArgumentBuilder(String literal) {
		this.literal = literal;
	}

	public static <S> LiteralArgumentBuilder<S> literal(String name) {
		return new LiteralArgumentBuilder<>(name);
	}

	public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
		// A second child with the same word replaces the first here, whereas Brigadier merges it
		// into the existing node.
		children.put(child.literal, child);
		return this;
	}

	public LiteralArgumentBuilder<S> executes(Command<S> command) {
		this.command = command;
		return this;
	}

	public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return this;
	}
}
