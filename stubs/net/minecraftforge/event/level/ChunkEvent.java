// Stand-in for Forge's ChunkEvent (Forge cannot be had here).
package net.minecraftforge.event.level;

import net.minecraft.world.level.chunk.ChunkAccess;

public class ChunkEvent extends LevelEvent {
    private final ChunkAccess chunk;
    public ChunkEvent(ChunkAccess chunk) { super(chunk.getWorldForge()); this.chunk = chunk; }
    public ChunkAccess getChunk() { return chunk; }

    /**
     * Ignores newChunk, which Forge returns from isNewChunk.
     */
    public static class Load extends ChunkEvent { public Load(ChunkAccess chunk, boolean newChunk) { super(chunk); } }

    public static class Unload extends ChunkEvent { public Unload(ChunkAccess chunk) { super(chunk); } }
}
