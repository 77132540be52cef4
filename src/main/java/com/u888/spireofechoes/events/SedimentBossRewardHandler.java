/*
 * Replaces the normal loot of twelve boss entity types with fixed mod rewards and quest
 * completion, on the server only. When a listed boss's drops are gathered, onBossDrops cancels
 * them all; onBossDeath, on the death event, spawns fixed item stacks at the body through dropItem
 * and finishes the matching quest for nearby players through completeQuestForNearby. Apart from
 * that flow, onItemSpawn keeps certain epic_mobs core items from ever joining a level, whatever
 * spawned them. The two static sets are the only shared state and are never changed.
 */
package com.u888.spireofechoes.events;

import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.ModQuests;

import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class SedimentBossRewardHandler {

    /**
     * Entity type ids as "namespace:path" strings whose own drops onBossDrops cancels; each of
     * these twelve ids also has a reward branch in onBossDeath, so none of them dies with no loot
     * at all.
     */
    private static final Set<String> SEDIMENT_BOSS_IDS = Set.of(
            "epic_mobs:frost_knight", "epic_mobs:bronzer", "epic_mobs:phoenix_fight",
            "epic_mobs:infernal_fight", "block_factorys_bosses:infernal_dragon",
            "block_factorys_bosses:dragon", "block_factorys_bosses:sandworm",
            "block_factorys_bosses:underworld_knight", "block_factorys_bosses:kraken",
            "fdbosses:geburah", "fdbosses:malkuth", "block_factorys_bosses:yeti"
    );

    /**
     * Item ids blocked by onItemSpawn together with its prefix-and-suffix rule; every entry here
     * starts with "epic_mobs:" and ends with "core" as well.
     */
    private static final Set<String> FORBIDDEN_CORES = Set.of(
            "epic_mobs:emerald_core", "epic_mobs:crimson_core", "epic_mobs:frost_core",
            "epic_mobs:bronzecore", "epic_mobs:tech_core", "epic_mobs:infernal_core",
            "epic_mobs:pendragon_core"
    );

    @SubscribeEvent
    public static void onItemSpawn(EntityJoinLevelEvent event) {
        // Client-side levels return here, so the cancel below only ever happens on the server.
        if (event.getLevel().m_5776_()) return;

        if (event.getEntity() instanceof ItemEntity itemEntity) {
            // Only item entities are checked; an empty stack has no meaningful id and is let
            // through.
            ItemStack stack = itemEntity.m_32055_();
            if (!stack.m_41619_()) {
                ResourceLocation location = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                if (location != null) {
                    String id = location.toString();

                    // 核心清理逻辑
                    if (FORBIDDEN_CORES.contains(id) || (id.startsWith("epic_mobs:") && id.endsWith("core"))) {
                        // Cancelling the join keeps the item entity out of the level, so it is
                        // never seen or picked up; e.g. "epic_mobs:tech_core" matches both tests,
                        // while "epic_mobs:core_shard" matches neither because it does not end
                        // with "core".
                        event.setCanceled(true);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onBossDrops(LivingDropsEvent event) {
        Entity entity = event.getEntity();
        // Nothing is cancelled on the client; only the server's drop list matters.
        if (entity == null || entity.m_9236_().f_46443_) return;

        String id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
        if (SEDIMENT_BOSS_IDS.contains(id)) {
            // Cancelling drops the whole drop list for this boss, including anything other
            // handlers added, so its only loot comes from onBossDeath.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        Level level = event.getEntity().m_9236_();
        if (level.f_46443_) return;

        Entity entity = event.getEntity();
        String id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();

        // Each branch first spawns the reward stacks and then completes the quest; for example a
        // kraken death spawns ten gold coins and one hard spire pouch, then finishes KILL_KRAKEN
        // for nearby players.
        if (id.equals("epic_mobs:bronzer")) {
            dropItem(level, entity, new ItemStack(ItemInit.BRONZE_FRAGMENT.get(), 1));
            completeQuestForNearby(level, entity, ModQuests.KILL_BRONZE_GUARD);
        }

        else if (id.equals("epic_mobs:frost_knight")) {
            dropItem(level, entity, new ItemStack(ItemInit.FROST_FRAGMENT.get(), 1));
            completeQuestForNearby(level, entity, ModQuests.KILL_FROST_KNIGHT);
        }

        else if (id.equals("epic_mobs:phoenix_fight")) {
            dropItem(level, entity, new ItemStack(ItemInit.PHOENIX_FRAGMENT.get(), 1));
            completeQuestForNearby(level, entity, ModQuests.KILL_PHOENIX);
        }

        else if (id.equals("epic_mobs:infernal_fight")) {
            dropItem(level, entity, new ItemStack(ItemInit.INFERNAL_FRAGMENT.get(), 1));
            completeQuestForNearby(level, entity, ModQuests.KILL_INFERNAL);
        }

        else if (id.equals("block_factorys_bosses:infernal_dragon") || id.equals("block_factorys_bosses:dragon")) {
            // Both dragon ids share one reward of two pouches and one quest.
            dropItem(level, entity, new ItemStack(ItemInit.HELL_SPIRE_POUCH.get(), 2));
            completeQuestForNearby(level, entity, ModQuests.KILL_INFERNAL_DRAGON);
        }

        else if (id.equals("block_factorys_bosses:sandworm")) {
            dropItem(level, entity, new ItemStack(ItemInit.HARD_SPIRE_POUCH.get(), 3));
            completeQuestForNearby(level, entity, ModQuests.KILL_SANDWORM);
        }
        else if (id.equals("block_factorys_bosses:underworld_knight")) {
            dropItem(level, entity, new ItemStack(ItemInit.HELL_SPIRE_POUCH.get(), 1));
            dropItem(level, entity, new ItemStack(ItemInit.SILVER_COIN.get(), 5));
            completeQuestForNearby(level, entity, ModQuests.KILL_UNDERWORLD_KNIGHT);
        }

        else if (id.equals("block_factorys_bosses:kraken")) {
            dropItem(level, entity, new ItemStack(ItemInit.GOLD_COIN.get(), 10));
            dropItem(level, entity, new ItemStack(ItemInit.HARD_SPIRE_POUCH.get(), 1));
            completeQuestForNearby(level, entity, ModQuests.KILL_KRAKEN);
        }

        else if (id.equals("fdbosses:geburah")) {
            dropItem(level, entity, new ItemStack(ItemInit.GRANDMASTERS_GAMBIT.get(), 1));
            dropItem(level, entity, new ItemStack(ItemInit.HELL_SPIRE_POUCH.get(), 1));
            completeQuestForNearby(level, entity, ModQuests.KILL_QILPOTH_1);
        }

        else if (id.equals("fdbosses:malkuth")) {
            dropItem(level, entity, new ItemStack(ItemInit.SPELLBLADE_SIGNET.get(), 1));
            dropItem(level, entity, new ItemStack(ItemInit.HELL_SPIRE_POUCH.get(), 1));
            completeQuestForNearby(level, entity, ModQuests.KILL_QILPOTH_2);
        }

        else if (id.equals("block_factorys_bosses:yeti")) {
            // The yeti gives three pouches and completes no quest.
            dropItem(level, entity, new ItemStack(ItemInit.NORMAL_SPIRE_POUCH.get(), 3));
        }
    }

    /**
     * Collects server players near the boss and finishes the quest only for those who hold it and
     * have not finished it yet, so a second kill of the same boss does not finish it twice or
     * resend the message; a null quest does nothing.
     */
    private static void completeQuestForNearby(Level level, Entity entity, TCRQuestManager.Quest quest) {
        if (quest == null) return;
        // The search area is the boss's bounding box grown by 50 blocks on every side, a box
        // rather than a sphere; a 2-block-wide boss gives a 102-block-wide box.
        List<ServerPlayer> players = level.m_45976_(ServerPlayer.class, entity.m_20191_().m_82400_(50.0D));
        for (ServerPlayer player : players) {
            if (TCRQuestManager.hasQuest(player, quest) && !quest.isFinished(player)) {
                quest.finish(player, true);
                // The chat message is a translated key with the quest title passed as its
                // argument, styled green.
                player.m_213846_(Component.m_237110_("spireofechoes.message.quest_completed", quest.getTitle().getString())
                        .m_130940_(ChatFormatting.GREEN));
            }
        }
    }

    /**
     * Empty stacks are skipped; others spawn one block above the entity's position with an upward
     * push of 0.2 and a horizontal push from (nextFloat - 0.5) * 0.2, so each horizontal part
     * falls in [-0.1, 0.1) and stacks scatter slightly.
     */
    private static void dropItem(Level level, Entity entity, ItemStack stack) {
        if (!stack.m_41619_()) {
            ItemEntity itemEntity = new ItemEntity(level, entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(), stack);
            itemEntity.m_20334_((level.f_46441_.m_188501_() - 0.5) * 0.2, 0.2, (level.f_46441_.m_188501_() - 0.5) * 0.2);
            level.m_7967_(itemEntity);
        }
    }
}
