// Stand-in for Minecraft's EntityType (the game cannot be had here).
package net.minecraft.world.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class EntityType<T extends Entity> {
    public static final EntityType<Horse> f_20457_ = vanilla("horse", Builder.<Horse>m_20704_(Horse::new, MobCategory.CREATURE).m_20699_(1.3965F, 1.6F).m_20702_(10));
    /**
     * No update interval is set here, so the builder default of 3 ticks applies, unlike the game,
     * which builds lightning bolts with an update interval of Integer.MAX_VALUE.
     */
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0, 0).m_20702_(16));
    /**
     * Item entities keep the default update interval of 3 in this stub, while the game builds them
     * with an update interval of 20.
     */
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20702_(6));
    public static final EntityType<Player> f_20532_ = vanilla("player", Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20702_(32));
    private final EntityFactory<T> factory;
    public final MobCategory category;
    public final float width, height;
    public final int trackingRange, updateInterval;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, int trackingRange, int updateInterval) { this.factory = factory; this.category = category; this.width = width; this.height = height; this.trackingRange = trackingRange; this.updateInterval = updateInterval; }
    private static <T extends Entity> EntityType<T> vanilla(String id, Builder<T> b) { EntityType<T> t = b.m_20712_(id); ForgeRegistry.of(Registries.ENTITY_TYPE).register(new ResourceLocation(id), t); return t; }
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }
    public T create(Level level) { return m_20615_(level); }
    public String m_20675_() { ResourceLocation id; if (descriptionId == null && (id = ForgeRegistries.ENTITY_TYPES.getKey(this)) != null) descriptionId = "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.'); return descriptionId; }

    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;
        private int trackingRange = 5, updateInterval = 3;
        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public Builder<T> m_20699_(float w, float h) { width = w; height = h; return this; }
        public Builder<T> m_20702_(int range) { trackingRange = range; return this; }
        public Builder<T> setTrackingRange(int range) { return m_20702_(range); }
        public Builder<T> m_20717_(int interval) { updateInterval = interval; return this; }
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, width, height, trackingRange, updateInterval); }
    }
}
