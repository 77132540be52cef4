// Stand-in for The Casket of Reveries' FTB Teams helper (the mod cannot be had here).
package com.p1nero.tcrcore.utils;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import net.minecraft.server.level.ServerPlayer;

public class FTBTeamUtils {
    public static Team getTeam(ServerPlayer player) { return FTBTeamsAPI.api().getManager().getTeamForPlayer(player).orElse(null); }
}
