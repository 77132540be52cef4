// Stand-in for Minecraft's Clearable (the game cannot be had here).
package net.minecraft.world;

public interface Clearable { void m_6211_(); }
