// Stand-in for Mojang brigadier's CommandDispatcher (the library cannot be had here): parses space-separated input through the registered tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");
    public void register(LiteralArgumentBuilder<S> command) { root.then(command); }
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> ctx = new CommandContext<>(source); StringReader r = new StringReader(input);
        ArgumentBuilder<S, ?> node = root;
        while (r.canRead()) {
            ArgumentBuilder<S, ?> next = null; CommandSyntaxException error = null; int start = r.getCursor();
            // Children are tried in insertion order and the first that parses wins, unlike
            // Brigadier, which tries a literal matching the next word alone when there is one.
            for (ArgumentBuilder<S, ?> c : node.children.values()) {
                if (!c.requirement.test(source)) continue;
                try { if (c.parse(r, ctx) && (!r.canRead() || r.peek() == ' ')) { next = c; break; } } catch (CommandSyntaxException e) { error = e; }
                r.setCursor(start);
            }
            if (next == null) throw error != null ? error : new CommandSyntaxException(node == root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command");
            node = next;
            if (r.canRead()) r.skip();
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        return node.command.run(ctx);
    }
}
