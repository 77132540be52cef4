// Stand-in for Minecraft's LocalPlayer, mirroring the server player (the game cannot be had here).
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ServerPlayer server;
    /**
     * Shares uuid, tags and persistent data with the server player, unlike Minecraft's separate
     * client-side player.
     */
    public LocalPlayer(ServerPlayer mirrored) { super(mirrored.m_9236_(), mirrored.name); server = mirrored; uuid = mirrored.uuid; tags = mirrored.tags; persistentData = mirrored.persistentData; }
}
