// Stand-in for Minecraft's BlockPos (the game cannot be had here).
package net.minecraft.core;

import java.util.*;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public static BlockPos m_274446_(Position p) { return containing(p.m_7096_(), p.m_7098_(), p.m_7094_()); }
    public static BlockPos containing(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public static BlockPos of(long l) { return new BlockPos((int) (l >> 38), (int) (l << 52 >> 52), (int) (l << 26 >> 38)); }
    public long asLong() { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL; }
    /**
     * Builds a list of new positions, with x varying fastest. Minecraft's version reuses one
     * mutable position, so callers there must copy any position they keep.
     */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) { List<BlockPos> l = new ArrayList<>(); for (int z = Math.min(a.z, b.z); z <= Math.max(a.z, b.z); z++) for (int y = Math.min(a.y, b.y); y <= Math.max(a.y, b.y); y++) for (int x = Math.min(a.x, b.x); x <= Math.max(a.x, b.x); x++) l.add(new BlockPos(x, y, z)); return l; }
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos m_121955_(Vec3i o) { return m_7918_(o.x, o.y, o.z); }
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }
    public BlockPos m_6625_(int n) { return m_6630_(-n); }
    public BlockPos m_7494_() { return m_6630_(1); }
    public BlockPos m_7495_() { return m_6625_(1); }
    public BlockPos m_121945_(Direction d) { return m_7918_(d.dx, d.dy, d.dz); }
}
