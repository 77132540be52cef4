// Stand-in for Minecraft's Level (the game cannot be had here): block states in a map (air where absent), block entities, entities and players, biomes per chunk column.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld"));
    public static final Holder<Biome> PLAINS = new Holder.Reference<>(ResourceKey.create(Registries.BIOME, new ResourceLocation("plains")), new Biome());
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public final Map<Long, Holder<Biome>> biomes = new HashMap<>();
    public final List<Object> sounds = new ArrayList<>();
    public final RandomSource f_46441_ = RandomSource.create();
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private DamageSources damageSources;
    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean clientSide) { this.dimension = dimension; this.registryAccess = registryAccess; this.f_46443_ = clientSide; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public DamageSources m_269111_() { return damageSources == null ? damageSources = new DamageSources(registryAccess) : damageSources; }
    public abstract Scoreboard m_6188_();
    public boolean m_5776_() { return f_46443_; }
    public RandomSource m_213780_() { return f_46441_; }
    /**
     * Unset positions give plain air at any height, whereas Minecraft gives void air outside the
     * build limits.
     */
    public BlockState m_8055_(BlockPos pos) { BlockState s = blocks.get(pos); return s == null ? Blocks.f_50016_.m_49966_() : s; }
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    /**
     * Biomes are kept per chunk column with plains as the default, whereas Minecraft stores them
     * per four-block cell.
     */
    public Holder<Biome> m_204166_(BlockPos pos) { return biomes.getOrDefault(new ChunkPos(pos).m_45588_(), PLAINS); }
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }
    /**
     * The flags are ignored, so no neighbour updates or client syncing happen, whereas in
     * Minecraft the flags choose them.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(pos); else blocks.put(pos, state);
        old.m_60734_().m_6810_(old, this, pos, state, false);
        if (old.m_60734_() != state.m_60734_()) {
            BlockEntity gone = blockEntities.remove(pos);
            if (gone != null) gone.f_58857_ = null;
            BlockEntity be = state.m_60734_() instanceof EntityBlock eb ? eb.m_142194_(pos, state) : null;
            if (be != null) { be.f_58857_ = this; blockEntities.put(pos, be); }
        }
        return true;
    }
    /**
     * Always adds the entity and returns true, whereas a Minecraft server level refuses removed
     * entities or repeated UUIDs.
     */
    public boolean m_7967_(Entity entity) { entities.add(entity); return true; }
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { sounds.add(List.of(pos, sound, source, volume, pitch)); }
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { return m_6443_(Entity.class, box, e -> e != except && filter.test(e)); }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) if (type.isInstance(e) && !e.m_213877_() && (box == null || e.m_20191_().m_82381_(box)) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
}
