// Stand-in for Minecraft's EntityArgument (the game cannot be had here): a player name, or @s for the source's own player.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() { return new EntityArgument(); }
    public String parse(StringReader r) { StringBuilder b = new StringBuilder(); while (r.canRead() && r.peek() != ' ') { b.append(r.peek()); r.skip(); } return b.toString(); }
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        String s = ctx.getArgument(name, String.class);
        CommandSourceStack src = ctx.getSource();
        // Only @s and exact names resolve; other selectors such as @p or @a find no player here,
        // unlike Minecraft.
        ServerPlayer p = s.equals("@s") ? (src.entity instanceof ServerPlayer sp ? sp : null) : src.server.m_6846_().m_11255_(s);
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }
}
