// Stand-in for The Casket of Reveries' remove-waypoint packet (the mod cannot be had here).
package com.p1nero.tcrcore.network.packet.clientbound;

import net.minecraft.core.BlockPos;

public record RemoveXaeroWaypointPacket(String name, BlockPos pos) {}
