// Stand-in for Minecraft's ServerChunkCache (the game cannot be had here): chunks are loaded when first touched (posting ChunkEvent.Load).
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator = new ChunkGenerator();
    final Map<Long, LevelChunk> loaded = new LinkedHashMap<>();
    ServerChunkCache(ServerLevel level) { this.level = level; }
    public ChunkGenerator getGenerator() { return generator; }
    public ChunkGenerator getGeneratorState() { return generator; }
    /**
     * A first request with load set creates a new chunk and posts Load marked as new. Minecraft
     * would read a saved chunk from disk where one exists.
     */
    public LevelChunk getChunk(int x, int z, boolean load) {
        ChunkPos pos = new ChunkPos(x, z);
        LevelChunk c = loaded.get(pos.m_45588_());
        if (c != null || !load) return c;
        loaded.put(pos.m_45588_(), c = new LevelChunk(level, pos));
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(c, true));
        return c;
    }
    public void unloadAll() { for (LevelChunk c : new ArrayList<>(loaded.values())) { loaded.remove(c.m_7697_().m_45588_()); MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(c)); } }
}
