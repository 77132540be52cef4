// Stand-in for Minecraft's LevelHeightAccessor (the game cannot be had here).
package net.minecraft.world.level;

/**
 * Fixed values here; the game varies them per dimension.
 */
public interface LevelHeightAccessor {
    default int m_141937_() { return -64; }
    default int m_151558_() { return 320; }
}
