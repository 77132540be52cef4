/*
 * Runs on every living entity death. It returns early when the level's f_46443_ flag is set.
 * Otherwise it turns the entity's registry id into a namespace:path string and, for the ids listed
 * in the switch, drops a fixed item stack where the entity died. Any other id drops nothing.
 */
package com.u888.spireofechoes.config;

import com.u888.spireofechoes.core.init.ItemInit;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class OptionalBossRewardHandler {

    @SubscribeEvent
    public static void onOptionalBossDeath(LivingDeathEvent event) {
        Entity entity = event.getEntity();
        Level level = entity.m_9236_();
        if (level.f_46443_) return;

        // The registry key's toString gives the same namespace:path form as the case labels, e.g.
        // "epic_mobs:frost_knight".
        String id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
        // Any id not matched by the switch leaves reward at this starting stack, which the check
        // below uses to skip spawning.
        ItemStack reward = ItemStack.f_41583_;

        switch (id) {
            case "epic_mobs:frost_knight" -> reward = new ItemStack(ItemInit.FROST_FRAGMENT.get(), 1);
            case "epic_mobs:bronze_guard" -> reward = new ItemStack(ItemInit.BRONZE_FRAGMENT.get(), 1);
            case "epic_mobs:phoenix_fight" -> reward = new ItemStack(ItemInit.PHOENIX_FRAGMENT.get(), 1);
            case "epic_mobs:infernal_fight" -> reward = new ItemStack(ItemInit.INFERNAL_FRAGMENT.get(), 1);

            // Counts vary by boss: the sandworm gives one stack of 3 pouches and the kraken one
            // stack of 10 gold coins, each dropped as a single item entity.
            case "block_factorys_bosses:infernal_dragon" -> reward = new ItemStack(ItemInit.HELL_SPIRE_POUCH.get(), 2);
            case "block_factorys_bosses:sandworm" -> reward = new ItemStack(ItemInit.HARD_SPIRE_POUCH.get(), 3);
            case "block_factorys_bosses:underworld_knight" -> reward = new ItemStack(ItemInit.HELL_SPIRE_POUCH.get(), 1);
            case "block_factorys_bosses:kraken" -> reward = new ItemStack(ItemInit.GOLD_COIN.get(), 10);

            case "qilpoth:boss_1" -> reward = new ItemStack(ItemInit.GRANDMASTERS_GAMBIT.get(), 1);
            case "qilpoth:boss_2" -> reward = new ItemStack(ItemInit.SPELLBLADE_SIGNET.get(), 1);
            default -> {
            }
        }

        if (!reward.m_41619_()) {
            // The item appears at the dead entity's own x, y and z coordinates.
            level.m_7967_(new ItemEntity(level, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), reward));
        }
    }

}
