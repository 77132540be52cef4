// Stand-in for Minecraft's scoreboard Team (the game cannot be had here).
package net.minecraft.world.scores;

public abstract class Team { public abstract String m_5758_(); }
