// Stand-in for Minecraft's ChunkGenerator (the game cannot be had here; world generation is not rebuilt): it knows the structure starts placed in its level.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ChunkGenerator {
    public final List<Pair<BlockPos, Holder<Structure>>> structureStarts = new ArrayList<>();
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures, BlockPos pos, int chunkRadius, boolean skipKnown) {
        Pair<BlockPos, Holder<Structure>> best = null;
        double max = Math.pow(chunkRadius * 16.0, 2);
        for (Pair<BlockPos, Holder<Structure>> s : structureStarts) {
            boolean wanted = false;
            for (Holder<Structure> h : structures) wanted |= h.value() == s.getSecond().value();
            double d = s.getFirst().m_123331_(pos);
            if (wanted && d <= max && (best == null || d < best.getFirst().m_123331_(pos))) best = s;
        }
        return best;
    }
}
