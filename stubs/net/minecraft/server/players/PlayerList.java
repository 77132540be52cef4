// Stand-in for Minecraft's PlayerList (the game cannot be had here).
package net.minecraft.server.players;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    public PlayerList(MinecraftServer server) { this.server = server; }
    public List<ServerPlayer> m_11314_() { return players; }
    public ServerPlayer m_11259_(UUID id) { for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p; return null; }
    public ServerPlayer m_11255_(String name) { for (ServerPlayer p : players) if (p.name.equalsIgnoreCase(name)) return p; return null; }
    public PlayerAdvancements m_11296_(ServerPlayer p) { return advancements.computeIfAbsent(p.m_20148_(), k -> new PlayerAdvancements(p)); }
    public void m_11261_(ServerPlayer p) { players.add(p); p.m_284548_().m_7967_(p); MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p)); }
    public void m_11286_(ServerPlayer p) { MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p)); p.m_284548_().entities.remove(p); players.remove(p); }
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        players.remove(old); old.m_284548_().entities.remove(old);
        ServerLevel level = server.m_129880_(old.respawnDimension);
        ServerPlayer p = new ServerPlayer(server, level, old.name);
        p.m_9015_(old, keepEverything);
        // The stored position is used as it stands. Minecraft first checks that it still holds a
        // valid bed or respawn anchor, and falls back to the world spawn otherwise.
        BlockPos spawn = p.respawnPosition; p.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(p, old, !keepEverything));
        players.add(p); level.m_7967_(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, keepEverything));
        return p;
    }
}
