// Stand-in for FTB Teams' team manager (the mod cannot be had here): each player has a personal team until join(...) puts them in a party team.
package dev.ftb.mods.ftbteams.api;

import java.util.*;
import net.minecraft.server.level.ServerPlayer;

public class TeamManager {
    final Map<UUID, Team> byPlayer = new HashMap<>();
    public Optional<Team> getTeamForPlayerID(UUID player) { return Optional.of(byPlayer.computeIfAbsent(player, u -> new Team(u, false, u))); }
    public Optional<Team> getTeamForPlayer(ServerPlayer player) { return getTeamForPlayerID(player.m_20148_()); }
    public Team join(UUID teamId, UUID player) {
        getTeamForPlayerID(player).get().members.remove(player);
        Team team = byPlayer.values().stream().filter(t -> t.party && t.id.equals(teamId)).findFirst().orElseGet(() -> new Team(teamId, true));
        team.members.add(player); byPlayer.put(player, team); return team;
    }
}
