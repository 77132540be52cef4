/*
 * Registers seven entity types under the "spireofechoes" namespace through one deferred register
 * that register attaches to the mod event bus. Each supplier pairs a constructor reference with a
 * MobCategory. Six use MISC, and only SAMSARA uses MONSTER. Every builder chain ends with
 * m_20712_, given the same string as the entry's registry name.
 */
package com.u888.spireofechoes.core.init;

import com.u888.spireofechoes.entity.Npc2Entity;
import com.u888.spireofechoes.entity.Npc3Entity;
import com.u888.spireofechoes.entity.SpireGuideEntity;
import com.u888.spireofechoes.entity.custom.SamsaraBossEntity;
import com.u888.spireofechoes.entity.trader.AldousEntity;
import com.u888.spireofechoes.entity.trader.GarrickEntity;
import com.u888.spireofechoes.entity.trader.VesperEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EntityInit {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "spireofechoes");

    public static final RegistryObject<EntityType<Npc2Entity>> NPC2 = ENTITIES.register("npc2",
            () -> EntityType.Builder.<Npc2Entity>m_20704_(Npc2Entity::new, MobCategory.MISC)
                    .m_20699_(0.75f, 2.15f).m_20712_("npc2"));

    /**
     * The "garrick", "vesper" and "aldous" names match the trader keys that TraderConfigManager
     * writes into its default JSON.
     */
    public static final RegistryObject<EntityType<GarrickEntity>> GARRICK = ENTITIES.register("garrick",
            () -> EntityType.Builder.<GarrickEntity>m_20704_(GarrickEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f).m_20712_("garrick"));

    public static final RegistryObject<EntityType<VesperEntity>> VESPER = ENTITIES.register("vesper",
            () -> EntityType.Builder.<VesperEntity>m_20704_(VesperEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f).m_20712_("vesper"));

    public static final RegistryObject<EntityType<AldousEntity>> ALDOUS = ENTITIES.register("aldous",
            () -> EntityType.Builder.<AldousEntity>m_20704_(AldousEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f).m_20712_("aldous"));

    /**
     * NPC3 gets the same two float values, 0.75f and 2.15f, as NPC2; the three traders all share
     * 0.6f and 1.8f.
     */
    public static final RegistryObject<EntityType<Npc3Entity>> NPC3 = ENTITIES.register("npc3",
            () -> EntityType.Builder.<Npc3Entity>m_20704_(Npc3Entity::new, MobCategory.MISC)
                    .m_20699_(0.75f, 2.15f).m_20712_("npc3"));

    public static final RegistryObject<EntityType<SpireGuideEntity>> SPIRE_GUIDE = ENTITIES.register("spire_guide",
            () -> EntityType.Builder.<SpireGuideEntity>m_20704_(SpireGuideEntity::new, MobCategory.MISC)
                    .m_20699_(0.9f, 2.7f).m_20712_("spire_guide"));

    /**
     * SAMSARA is the only entry with a longer chain: m_20702_(64), Forge's setTrackingRange(64)
     * and m_20717_(1), called before the final m_20712_.
     */
    public static final RegistryObject<EntityType<SamsaraBossEntity>> SAMSARA = ENTITIES.register("samsara",
            () -> EntityType.Builder.<SamsaraBossEntity>m_20704_(SamsaraBossEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.8f, 2.2f)
                    .m_20702_(64)
                    .setTrackingRange(64)
                    .m_20717_(1)
                    .m_20712_("samsara"));

    /**
     * Must run before registration events fire so that each RegistryObject above receives its
     * value.
     */
    public static void register(IEventBus eventBus) {
        ENTITIES.register(eventBus);
    }
}
