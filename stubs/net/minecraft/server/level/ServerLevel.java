// Stand-in for Minecraft's ServerLevel (the game cannot be had here): a level of the stand-in server, with its chunk source, saved data, players and entity ticking.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;
    public final List<Object> particles = new ArrayList<>();
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) { super(dimension, server.registryAccess(), false); this.server = server; dataStorage = new DimensionDataStorage(folder.resolve("data").toFile()); }
    public MinecraftServer m_7654_() { return server; }
    public Scoreboard m_6188_() { return server.scoreboard; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public StructureTemplateManager m_215082_() { return server.structureManager; }
    public boolean m_46749_(BlockPos pos) { return chunkSource.loaded.containsKey(new ChunkPos(pos).m_45588_()); }
    public BlockState m_8055_(BlockPos pos) { chunkSource.getChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4, true); return super.m_8055_(pos); }
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { chunkSource.getChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4, true); return super.m_7731_(pos, state, flags); }
    /**
     * Only the same object is refused twice here; Minecraft refuses any entity whose UUID is
     * already in the level.
     */
    public boolean m_7967_(Entity entity) { if (entities.contains(entity) || MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false; return super.m_7967_(entity); }
    public List<ServerPlayer> m_6907_() { return m_6443_(ServerPlayer.class, null, p -> true); }
    public LevelEntityGetter<Entity> getEntities() { return () -> List.copyOf(entities); }
    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> filter) { return m_6443_(ServerPlayer.class, null, filter); }
    /**
     * Counts every player in the level; Minecraft counts only players near enough to be sent the
     * particles.
     */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { particles.add(List.of(type, x, y, z, count)); return m_6907_().size(); }
    public void m_8793_() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!(e instanceof Player) && !e.m_213877_()) e.m_8119_();
            BlockPos eye = BlockPos.m_274446_(e.m_146892_());
            if (e instanceof LivingEntity l && !l.m_21224_() && !l.m_213877_() && !l.m_5833_() && m_8055_(eye).m_60804_(this, eye)) l.m_6469_(m_269111_().m_269318_(), 1.0F);
        }
        entities.removeIf(e -> !(e instanceof Player) && e.m_213877_());
    }
}
