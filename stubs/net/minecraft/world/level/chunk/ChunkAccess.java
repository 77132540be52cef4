// Stand-in for Minecraft's ChunkAccess (the game cannot be had here): a 16x16 column view of its level's block map.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class ChunkAccess implements BlockGetter {
    protected final Level level;
    protected final ChunkPos pos;
    protected ChunkAccess(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }
    public ChunkPos m_7697_() { return pos; }
    public LevelAccessor getWorldForge() { return level; }
    public BlockState m_8055_(BlockPos p) { return level.m_8055_(p); }
    public BlockEntity m_7702_(BlockPos p) { return level.m_7702_(p); }
    public BlockState m_6978_(BlockPos p, BlockState state, boolean moved) { BlockState old = level.m_8055_(p); return level.m_7731_(p, state, 2) ? old : null; }
    /**
     * Scans the column on each call, whereas Minecraft reads a stored heightmap.
     */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        int wx = pos.m_45604_() + (x & 15), wz = pos.m_45605_() + (z & 15);
        for (int y = level.m_151558_() - 1; y >= level.m_141937_(); y--) if (type.test(level.m_8055_(new BlockPos(wx, y, wz)))) return y + 1;
        return level.m_141937_();
    }
}
