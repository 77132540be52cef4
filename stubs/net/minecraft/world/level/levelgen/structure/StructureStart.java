// Stand-in for Minecraft's StructureStart (the game cannot be had here).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

public record StructureStart(Structure structure, ChunkPos chunkPos, int references) {
    public static final StructureStart f_73561_ = new StructureStart(null, new ChunkPos(0, 0), 0);
}
