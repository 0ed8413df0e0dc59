// Stand-in for Brigadier's CommandDispatcher: a tree of nodes walked one space-separated word at a time.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> getRoot() {
        return root;
    }

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        // The input is split on single spaces, so an argument word can never hold a space.
        // Brigadier instead reads the input with a StringReader, which also handles quoted
        // strings.
        for (String word : input.split(" ")) {
            node = step(node, word, context, input);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    private CommandNode<S> step(CommandNode<S> node, String word, CommandContext<S> context, String input)
            throws CommandSyntaxException {
        CommandNode<S> literal = node.getChildren().get(word);
        if (literal != null && literal.getType() == null && literal.canUse(context.getSource())) {
            return literal;
        }
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command: " + input);
        for (CommandNode<S> child : node.getChildren().values()) {
            if (child.getType() == null || !child.canUse(context.getSource())) continue;
            try {
                context.putArgument(child.getName(), child.getType().parse(word));
                return child;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error;
    }
}
