// Stand-in for Minecraft's ServerPlayerConnection (the game cannot be had here).
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public interface ServerPlayerConnection { ServerPlayer m_142253_(); void m_9829_(Packet<?> packet); }
