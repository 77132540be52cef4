// Stand-in for Mojang brigadier's IntegerArgumentType (the library cannot be had here).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Bounds read as min() and max() here, not brigadier's getMinimum() and getMaximum().
 */
public record IntegerArgumentType(int min, int max) implements ArgumentType<Integer> {
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }
    public static int getInteger(CommandContext<?> ctx, String name) { return ctx.getArgument(name, Integer.class); }
    public Integer parse(StringReader r) throws CommandSyntaxException {
        int start = r.getCursor(), v = r.readInt();
        if (v < min || v > max) { r.setCursor(start); throw new CommandSyntaxException("Integer must not be " + (v < min ? "less than " + min : "more than " + max) + ", found " + v); }
        return v;
    }
}
