// Stand-in for Minecraft's BlockBehaviour (the game cannot be had here): block properties and the block-state base.
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    public final Properties properties;
    protected BlockBehaviour(Properties properties) { this.properties = properties; }
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {}
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }
    /**
     * Empty here, whereas Minecraft's default removes the block entity when the block changes; the
     * Level here does that itself.
     */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {}

    public static class Properties {
        public boolean hasCollision = true, canOcclude = true, liquid;
        public static Properties m_60926_(BlockBehaviour b) { Properties p = new Properties(), o = b.properties; p.hasCollision = o.hasCollision; p.canOcclude = o.canOcclude; p.liquid = o.liquid; return p; }
        public Properties m_284180_(MapColor c) { return this; }
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        public Properties m_60955_() { canOcclude = false; return this; }
        public Properties m_222994_() { return this; }
        public Properties m_278788_() { liquid = true; return this; }
        /**
         * Both values are dropped, whereas Minecraft stores the destroy time and explosion
         * resistance.
         */
        public Properties m_60913_(float destroyTime, float explosionResistance) { return this; }
    }

    public abstract static class BlockStateBase {
        private final Block owner;
        public final Map<Property<?>, Comparable<?>> values;
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) { this.owner = owner; this.values = values; }
        public Block m_60734_() { return owner; }
        /**
         * Only the air block counts, whereas Minecraft also treats cave air and void air as air.
         */
        public boolean m_60795_() { return owner == Blocks.f_50016_; }
        public boolean isAir() { return m_60795_(); }
        public boolean m_60713_(Block block) { return owner == block; }
        public boolean is(Block block) { return m_60713_(block); }
        public boolean m_204336_(TagKey<Block> tag) { return tag.values.contains(owner); }
        public boolean m_60804_(BlockGetter level, BlockPos pos) { return owner.properties.canOcclude && owner.properties.hasCollision && !owner.properties.liquid; }
        public boolean hasProperty(Property<?> p) { return values.containsKey(p); }
        public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V v) { if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p.name + " as it does not exist in " + owner); Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values); m.put(p, v); return owner.state(m); }
    }
}
