// Stand-in for The Casket of Reveries' add-waypoint packet (the mod cannot be had here).
package com.p1nero.tcrcore.network.packet.clientbound;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import xaero.common.minimap.waypoints.WaypointVisibilityType;
import xaero.hud.minimap.waypoint.WaypointColor;

public record AddXaeroWaypointPacket(String name, Component symbol, BlockPos pos, WaypointColor color, WaypointVisibilityType visibility) {}
