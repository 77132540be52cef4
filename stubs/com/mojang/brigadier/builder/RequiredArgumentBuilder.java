// Stand-in for Mojang brigadier's RequiredArgumentBuilder (the library cannot be had here).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final ArgumentType<T> type;
    private SuggestionProvider<S> suggestions;
    private RequiredArgumentBuilder(String name, ArgumentType<T> type) { super(name); this.type = type; }
    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) { return new RequiredArgumentBuilder<>(name, type); }
    protected RequiredArgumentBuilder<S, T> getThis() { return this; }
    /**
     * The provider is only stored in this stub and nothing reads it, whereas Brigadier uses it for
     * completion suggestions.
     */
    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) { this.suggestions = provider; return this; }
    public boolean parse(StringReader r, CommandContext<S> ctx) throws CommandSyntaxException { ctx.arguments.put(name, type.parse(r)); return true; }
}
