/*
 * When a living entity whose registry id has a BossStatConfig entry joins a level, sets its max
 * health, attack damage and armor bases to the configured values times a multiplier. The
 * multiplier grows with the number of players inside the entity's bounding box grown by 30 in
 * every direction. The handler then refills the entity's health and adds a "spire_scaled" marker
 * so the scaling runs only once per entity. When more than one player is present, each of them
 * gets a red warning.
 */
package com.u888.spireofechoes.events;

import com.u888.spireofechoes.config.BossStatConfig;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class BossScalingHandler {

    @SubscribeEvent
    public static void onBossSpawn(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof LivingEntity livingEntity)) return;

        // The marker added after scaling makes a rejoining entity return here, so its stats and
        // health are set only once.
        if (livingEntity.m_19880_().contains("spire_scaled")) return;

        String entityId = ForgeRegistries.ENTITY_TYPES.getKey(livingEntity.m_6095_()).toString();

        BossStatConfig config = BossStatConfig.BOSS_STATS.get(entityId);
        // Entity types with no configured entry are left untouched.
        if (config == null) return;

        int searchRadius = 30;
        AABB area = livingEntity.m_20191_().m_82400_(searchRadius);
        List<Player> nearbyPlayers = event.getLevel().m_45976_(Player.class, area);

        // Finding no players still counts as one, so the multiplier never drops below 1.0.
        int playerCount = Math.max(1, nearbyPlayers.size());

        // +%50 artış formülü: 1 + (Oyuncu Sayısı - 1) * 0.5
        double multiplier = 1.0 + (playerCount - 1) * 0.5;

        // Çarpana virgülden sonra 1 hane gelecek formatta string yapıyoruz (Örn: "1.5")
        String multiplierText = String.valueOf(Math.round(multiplier * 10.0) / 10.0);

        // The config values are the base, not the entity's current stats. With three players the
        // multiplier is 1 + 2 * 0.5 = 2.0, so a configured maxHealth of 200 becomes 400.
        applyStat(livingEntity, Attributes.f_22276_, config.maxHealth * multiplier);
        applyStat(livingEntity, Attributes.f_22281_, config.attackDamage * multiplier);
        applyStat(livingEntity, Attributes.f_22284_, config.armor * multiplier);

        // Runs after the max-health base is changed, so the entity starts at its scaled maximum
        // and not at its old health.
        livingEntity.m_21153_(livingEntity.m_21233_());
        livingEntity.m_20049_("spire_scaled");

        // LANG ENTEGRASYONU - Çoklu oyuncu tespit edildiğinde uyarı geçiyoruz
        if (playerCount > 1) {
            for (Player p : nearbyPlayers) {
                p.m_213846_(Component.m_237110_(
                        "spireofechoes.message.boss_scaling_warning",
                        playerCount,
                        multiplierText
                ).m_130940_(ChatFormatting.RED));
            }
        }
    }

    /**
     * Sets the attribute's base value outright, and quietly skips entities that lack the
     * attribute.
     */
    private static void applyStat(LivingEntity entity, Attribute attribute, double baseValue) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance != null) {
            instance.m_22100_(baseValue);
        }
    }
}
