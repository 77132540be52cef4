// Stand-in for Mojang brigadier's LiteralArgumentBuilder (the library cannot be had here).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    protected LiteralArgumentBuilder(String literal) { super(literal); }
    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }
    protected LiteralArgumentBuilder<S> getThis() { return this; }
    /**
     * Any prefix matches; brigadier also needs a following space or end.
     */
    public boolean parse(StringReader r, CommandContext<S> ctx) { if (!r.getRemaining().startsWith(name)) return false; r.setCursor(r.getCursor() + name.length()); return true; }
}
