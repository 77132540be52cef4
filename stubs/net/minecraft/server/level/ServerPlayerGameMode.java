// Stand-in for Minecraft's ServerPlayerGameMode (the game cannot be had here).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    public GameType m_9290_() { return gameModeForPlayer; }
    public boolean m_143473_(GameType type) { if (type == gameModeForPlayer) return false; gameModeForPlayer = type; return true; }
}
