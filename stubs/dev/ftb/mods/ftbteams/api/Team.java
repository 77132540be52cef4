// Stand-in for FTB Teams' team (the mod cannot be had here).
package dev.ftb.mods.ftbteams.api;

import java.util.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Team {
    final UUID id;
    final boolean party;
    final Set<UUID> members = new LinkedHashSet<>();
    Team(UUID id, boolean party, UUID... members) { this.id = id; this.party = party; this.members.addAll(List.of(members)); }
    public UUID getId() { return id; }
    public boolean isPartyTeam() { return party; }
    public Set<UUID> getMembers() { return Collections.unmodifiableSet(members); }
    public Collection<ServerPlayer> getOnlineMembers() { MinecraftServer s = ServerLifecycleHooks.getCurrentServer(); return s == null ? List.of() : members.stream().map(u -> s.m_6846_().m_11259_(u)).filter(Objects::nonNull).toList(); }
}
