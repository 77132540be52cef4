/*
 * Sends Xaero minimap waypoint add and remove packets over the tcrcore network channel to a player
 * and to that player's online FTB team members. Each method builds one packet and sends it only to
 * recipients who are currently in the target dimension. Players in other dimensions receive
 * nothing from either call.
 */
package com.u888.spireofechoes.util;

import com.p1nero.tcrcore.network.TCRPacketHandler;
import com.p1nero.tcrcore.network.packet.clientbound.AddXaeroWaypointPacket;
import com.p1nero.tcrcore.network.packet.clientbound.RemoveXaeroWaypointPacket;
import com.p1nero.tcrcore.utils.FTBTeamUtils;

import dev.ftb.mods.ftbteams.api.Team;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

import xaero.common.minimap.waypoints.WaypointVisibilityType;
import xaero.hud.minimap.waypoint.WaypointColor;

public class SpireWaypointUtils {

    public static void sendWaypoint(ServerPlayer player, String name, Component symbol, BlockPos pos,
                                    WaypointColor color, ResourceKey<Level> targetDimension) {
        // The waypoint uses LOCAL visibility, and the same packet object is sent to every
        // recipient.
        AddXaeroWaypointPacket packet = new AddXaeroWaypointPacket(name, symbol, pos, color, WaypointVisibilityType.LOCAL);

        if (player.level().dimension().equals(targetDimension)) {
            TCRPacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }

        // A player without a team gets only the direct send above.
        Team team = FTBTeamUtils.getTeam(player);
        if (team != null) {
            team.getOnlineMembers().forEach(member -> {
                // The reference check skips the player, who was handled above, so the player is
                // not sent the packet a second time.
                if (member != player && member.level().dimension().equals(targetDimension)) {
                    TCRPacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> member), packet);
                }
            });
        }
    }

    public static void removeWaypoint(ServerPlayer player, String name, BlockPos pos,
                                      ResourceKey<Level> targetDimension) {
        // Recipients are chosen the same way as in sendWaypoint.
        RemoveXaeroWaypointPacket packet = new RemoveXaeroWaypointPacket(name, pos);

        if (player.level().dimension().equals(targetDimension)) {
            TCRPacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }

        Team team = FTBTeamUtils.getTeam(player);
        if (team != null) {
            team.getOnlineMembers().forEach(member -> {
                if (member != player && member.level().dimension().equals(targetDimension)) {
                    TCRPacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> member), packet);
                }
            });
        }
    }
}
