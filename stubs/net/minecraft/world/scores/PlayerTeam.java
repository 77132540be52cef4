// Stand-in for Minecraft's PlayerTeam (the game cannot be had here).
package net.minecraft.world.scores;

import java.util.*;
import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private ChatFormatting color;
    public PlayerTeam(String name) { this.name = name; }
    public String m_5758_() { return name; }
    public Collection<String> m_6809_() { return players; }
    public void m_83351_(ChatFormatting c) { color = c; }
}
