// Stand-in for Minecraft's ServerGamePacketListenerImpl: packets sent are kept on the player (no network here).
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;
    public ServerGamePacketListenerImpl(ServerPlayer player) { f_9743_ = player; }
    public void m_9829_(Packet<?> packet) { f_9743_.packets.add(packet); }
}
