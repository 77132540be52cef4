// Stand-in for Mojang brigadier's ArgumentBuilder (the library cannot be had here): each builder is also its node of the command tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final String name;
    public final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
    public Command<S> command;
    public Predicate<S> requirement = s -> true;
    protected ArgumentBuilder(String name) { this.name = name; }
    protected abstract T getThis();
    public abstract boolean parse(StringReader reader, CommandContext<S> ctx) throws CommandSyntaxException;
    /**
     * A second child with the same name replaces the first in this stub, unlike Brigadier, which
     * merges the two into one node.
     */
    public T then(ArgumentBuilder<S, ?> child) { children.put(child.name, child); return getThis(); }
    public T executes(Command<S> command) { this.command = command; return getThis(); }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }
}
