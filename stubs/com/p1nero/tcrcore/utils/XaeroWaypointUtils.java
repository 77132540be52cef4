// Stand-in for The Casket of Reveries' Xaero waypoint helper (the mod cannot be had here).
package com.p1nero.tcrcore.utils;

import com.p1nero.tcrcore.network.TCRPacketHandler;
import com.p1nero.tcrcore.network.packet.clientbound.AddXaeroWaypointPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;
import xaero.common.minimap.waypoints.WaypointVisibilityType;
import xaero.hud.minimap.waypoint.WaypointColor;

public class XaeroWaypointUtils {
    public static void sendWaypoint(ServerPlayer player, String key, Component name, BlockPos pos, WaypointColor color) {
        TCRPacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new AddXaeroWaypointPacket(key, name, pos, color, WaypointVisibilityType.LOCAL));
    }
}
