// Stand-in for Minecraft's CommandSourceStack (the game cannot be had here).
package net.minecraft.commands;

import java.util.function.Supplier;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    public final CommandSource source;
    public final Vec3 worldPosition;
    public final ServerLevel level;
    public final int permissionLevel;
    public final String textName;
    public final Component displayName;
    public final MinecraftServer server;
    public final Entity entity;
    public final boolean silent;
    public CommandSourceStack(CommandSource source, Vec3 pos, ServerLevel level, int permissionLevel, String textName, Component displayName, MinecraftServer server, Entity entity) { this(source, pos, level, permissionLevel, textName, displayName, server, entity, false); }
    private CommandSourceStack(CommandSource source, Vec3 pos, ServerLevel level, int permissionLevel, String textName, Component displayName, MinecraftServer server, Entity entity, boolean silent) { this.source = source; worldPosition = pos; this.level = level; this.permissionLevel = permissionLevel; this.textName = textName; this.displayName = displayName; this.server = server; this.entity = entity; this.silent = silent; }
    public CommandSourceStack m_81324_() { return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, true); }
    public CommandSourceStack m_81325_(int level) { return new CommandSourceStack(source, worldPosition, this.level, level, textName, displayName, server, entity, silent); }
    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public ServerPlayer m_81375_() throws CommandSyntaxException { if (entity instanceof ServerPlayer p) return p; throw new CommandSyntaxException("A player is required to run this command here"); }
    /**
     * broadcastToAdmins is ignored in this stub. Minecraft also relays the message to operators
     * when it is true and the source is set to inform admins.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { if (!silent) source.m_213846_(message.get()); }
    public void m_81352_(Component message) { if (!silent) source.m_213846_(message); }
}
