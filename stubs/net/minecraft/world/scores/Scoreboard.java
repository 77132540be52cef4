// Stand-in for Minecraft's Scoreboard (teams only).
package net.minecraft.world.scores;

import java.util.*;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>(), teamsByPlayer = new HashMap<>();
    public PlayerTeam m_83489_(String name) { return teams.get(name); }
    /**
     * A duplicate name replaces the old team here; the game throws IllegalArgumentException.
     */
    public PlayerTeam m_83492_(String name) { PlayerTeam t = new PlayerTeam(name); teams.put(name, t); return t; }
    public PlayerTeam m_83500_(String member) { return teamsByPlayer.get(member); }
    public boolean m_6546_(String member, PlayerTeam team) { m_83495_(member); teamsByPlayer.put(member, team); team.m_6809_().add(member); return true; }
    public boolean m_83495_(String member) { PlayerTeam t = teamsByPlayer.remove(member); if (t == null) return false; t.m_6809_().remove(member); return true; }
}
