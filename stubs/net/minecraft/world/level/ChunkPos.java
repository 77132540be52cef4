// Stand-in for Minecraft's ChunkPos (the game cannot be had here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    public ChunkPos(BlockPos p) { this(p.m_123341_() >> 4, p.m_123343_() >> 4); }
    public int m_45604_() { return x << 4; }
    public int m_45605_() { return z << 4; }
    public long m_45588_() { return x & 0xFFFFFFFFL | (z & 0xFFFFFFFFL) << 32; }
}
