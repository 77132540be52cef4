/*
 * Keeps each player's four boss quests in the Sediment dimension in step with Xaero map waypoints.
 * When a player enters Sediment or logs in there, unfinished boss quests are started, and each
 * active one has its structure found through the chunk generator and marked on the map, while
 * inactive ones have their mark removed. When one of the four bosses dies in Sediment, every
 * player in that level gets the matching quest finished and its mark removed, and all marks are
 * refreshed. Once all four quests are finished, the follow-up quests move on. At server start the
 * structure registry is logged to show whether the epic_mobs structures used for these lookups
 * exist.
 */
package com.u888.spireofechoes.events;

import com.mojang.datafixers.util.Pair;
import com.p1nero.tcrcore.TCRCoreMod;
import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.u888.spireofechoes.SpireOfEchoes;
import com.u888.spireofechoes.core.init.ModQuests;
import com.u888.spireofechoes.util.SpireWaypointUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import xaero.hud.minimap.waypoint.WaypointColor;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class DynamicQuestMarkerHandler {

    /**
     * Compared against the destination and current dimension, and passed to every waypoint and
     * tracking call so marks are placed in Sediment.
     */
    private static final ResourceKey<Level> SEDIMENT_DIM = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("spireofechoes", "sediment"));
    /**
     * Passed straight to findNearestMapStructure as its search radius; the false beside it there
     * means structures already found are not skipped.
     */
    private static final int SEARCH_RADIUS = 150;

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Diagnostics only: the list is logged and then dropped, and any failure is only logged,
        // so server startup carries on.
        try {
            List<String> registered = event.getServer()
                    .registryAccess()
                    .registryOrThrow(Registries.STRUCTURE)
                    .keySet()
                    .stream()
                    .filter(location -> location.getNamespace().equals("epic_mobs"))
                    .map(ResourceLocation::toString)
                    .sorted()
                    .toList();

            SpireOfEchoes.LOGGER.info(
                    "[DynamicQuestMarkerHandler] Registry'de kayitli 'epic_mobs' structure'lari ({} adet): {}",
                    registered.size(), registered
            );

            // With an empty list, every getHolder lookup in updateStructureTracking comes back
            // empty, so every player gets the red debug message and no marks.
            if (registered.isEmpty()) {
                SpireOfEchoes.LOGGER.warn(
                        "[DynamicQuestMarkerHandler] 'epic_mobs' namespace'inde HICBIR structure kayitli degil! "
                      + "frost_base/infernal_arena/emerald_fortress/bronzer_arena gercek Registries.STRUCTURE degil demektir, "
                      + "bu yuzden findNearestMapStructure hicbir zaman sonuc donmez."
                );
            }
        } catch (Exception e) {
            SpireOfEchoes.LOGGER.error("[DynamicQuestMarkerHandler] Structure registry taramasi basarisiz oldu", e);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Only server-side players are handled, and only on arrival in Sediment; leaving it
        // triggers nothing here.
        if (event.getEntity() instanceof ServerPlayer sp) {
            if (event.getTo().equals(SEDIMENT_DIM)) {
                checkAndMarkAllBosses(sp, sp.serverLevel());
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Covers a player who logged out inside Sediment, since arriving through login raises
            // no dimension-change event.
            if (sp.level().dimension().equals(SEDIMENT_DIM)) {
                checkAndMarkAllBosses(sp, sp.serverLevel());
            }
        }
    }

    /**
     * Built fresh on each call, so the ModQuests fields are read as they are at that moment, and
     * callers skip any that are still null. The structure ids must match those in onBossDeath,
     * because mark ids are derived from them.
     */
    private static List<BossQuestEntry> bossEntries() {
        return List.of(
            new BossQuestEntry(ModQuests.KILL_FROST_KNIGHT,  "epic_mobs:frost_base",        WaypointColor.BLUE),
            new BossQuestEntry(ModQuests.KILL_INFERNAL,       "epic_mobs:infernal_arena",    WaypointColor.RED),
            new BossQuestEntry(ModQuests.KILL_PHOENIX,        "epic_mobs:emerald_fortress",  WaypointColor.GREEN),
            new BossQuestEntry(ModQuests.KILL_BRONZE_GUARD,   "epic_mobs:bronzer_arena",    WaypointColor.GOLD)
        );
    }

    /**
     * Runs in two passes, so every unfinished quest is started before any tracking is decided. The
     * mark id swaps the colon for an underscore; for example "epic_mobs:frost_base" becomes
     * "spire_mark_epic_mobs_frost_base". onBossDeath and updateStructureTracking build the same
     * id, so all three must stay in step or removal misses the waypoint.
     */
    private static void checkAndMarkAllBosses(ServerPlayer player, ServerLevel level) {
        List<BossQuestEntry> entries = bossEntries();

        for (BossQuestEntry entry : entries) {
            if (entry.quest() != null && !entry.quest().isFinished(player)) {
                entry.quest().start(player, false);
            }
        }

        for (BossQuestEntry entry : entries) {
            if (entry.quest() == null) continue;

            // A quest counts as active only if the quest manager holds it for this player and it
            // is not finished.
            boolean isActive = TCRQuestManager.hasQuest(player, entry.quest()) && !entry.quest().isFinished(player);
            String markId = "spire_mark_" + entry.structureId().replace(":", "_");

            if (isActive) {
                updateStructureTracking(player, level, entry.quest(), entry.structureId(), entry.color());
            } else {
                // Removal needs the position stored by withTrackingPos, so a quest whose structure
                // was never found has nothing to remove.
                if (entry.quest().getTrackingPos() != null) {
                    SpireWaypointUtils.removeWaypoint(player, markId, entry.quest().getTrackingPos(), SEDIMENT_DIM);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        // Guards the ServerLevel cast below.
        if (event.getEntity().level().isClientSide()) return;

        ResourceLocation rl = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().getType());
        if (rl == null) return;
        String id = rl.toString();

        ServerLevel level = (ServerLevel) event.getEntity().level();
        // Loops over the level where the entity died. The dimension check means nothing happens
        // unless the death was in Sediment, and then every player there gets credit, not only the
        // killer.
        for (var player : level.players()) {
            if (player instanceof ServerPlayer sp && sp.level().dimension().equals(SEDIMENT_DIM)) {

                boolean matched = false;
                String structureId = "";
                TCRQuestManager.Quest quest = null;

                // Maps each boss entity id to its quest and arena structure; a boss whose quest
                // field is null leaves matched false and is ignored.
                if (id.equals("epic_mobs:frost_knight") && ModQuests.KILL_FROST_KNIGHT != null) {
                    quest = ModQuests.KILL_FROST_KNIGHT;
                    structureId = "epic_mobs:frost_base";
                    matched = true;
                } else if (id.equals("epic_mobs:infernal_fight") && ModQuests.KILL_INFERNAL != null) {
                    quest = ModQuests.KILL_INFERNAL;
                    structureId = "epic_mobs:infernal_arena";
                    matched = true;
                } else if (id.equals("epic_mobs:phoenix_fight") && ModQuests.KILL_PHOENIX != null) {
                    quest = ModQuests.KILL_PHOENIX;
                    structureId = "epic_mobs:emerald_fortress";
                    matched = true;
                } else if (id.equals("epic_mobs:bronzer") && ModQuests.KILL_BRONZE_GUARD != null) {
                    quest = ModQuests.KILL_BRONZE_GUARD;
                    structureId = "epic_mobs:bronzer_arena";
                    matched = true;
                }

                if (matched) {
                    // This path removes the mark only when Xaero is loaded, while
                    // checkAndMarkAllBosses calls removeWaypoint without that check.
                    if (TCRCoreMod.isXaeroMapLoaded() && quest != null && quest.getTrackingPos() != null) {
                        SpireWaypointUtils.removeWaypoint(sp, "spire_mark_" + structureId.replace(":", "_"),
                                quest.getTrackingPos(), SEDIMENT_DIM);
                    }

                    // The quest is finished before checkAndMarkAllBosses runs, so that pass treats
                    // it as inactive and refreshes only the remaining bosses from the player's
                    // current position.
                    quest.finish(sp, true);
                    sp.sendSystemMessage(Component.translatable("spireofechoes.message.boss_down_updating_map"));

                    checkAndMarkAllBosses(sp, level);

                    // True only when all four quest fields are non-null and finished for this
                    // player.
                    boolean allDone = (ModQuests.KILL_FROST_KNIGHT != null && ModQuests.KILL_FROST_KNIGHT.isFinished(sp))
                            && (ModQuests.KILL_INFERNAL   != null && ModQuests.KILL_INFERNAL.isFinished(sp))
                            && (ModQuests.KILL_PHOENIX    != null && ModQuests.KILL_PHOENIX.isFinished(sp))
                            && (ModQuests.KILL_BRONZE_GUARD != null && ModQuests.KILL_BRONZE_GUARD.isFinished(sp));

                    if (allDone) {
                        // The isFinished checks stop later boss kills from finishing
                        // ENTER_SEDIMENT again or resending the outro message.
                        if (ModQuests.ENTER_SEDIMENT != null && !ModQuests.ENTER_SEDIMENT.isFinished(sp)) {
                            ModQuests.ENTER_SEDIMENT.finish(sp, true);
                        }
                        if (ModQuests.TALK_TO_AINE_OUTRO != null && !ModQuests.TALK_TO_AINE_OUTRO.isFinished(sp)) {
                            ModQuests.TALK_TO_AINE_OUTRO.start(sp, true);
                            sp.sendSystemMessage(Component.translatable("spireofechoes.message.aine_calling").withStyle(ChatFormatting.LIGHT_PURPLE));
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the structure id into a registry key and looks up its holder; if it is missing, it
     * logs, warns the player in red and stops. The holder is wrapped in a one-element HolderSet
     * and searched for around the player's block position. A hit is stored on the quest, where the
     * removal paths later read it, and is sent as a waypoint only when Xaero is loaded. A miss
     * sends a chat message naming the quest.
     */
    private static void updateStructureTracking(ServerPlayer player, ServerLevel level, TCRQuestManager.Quest quest, String structureId, WaypointColor color) {
        // The ids come from the fixed table, so they parse as valid resource locations.
        ResourceLocation rl = new ResourceLocation(structureId);
        ResourceKey<Structure> structureKey = ResourceKey.create(Registries.STRUCTURE, rl);

        Optional<Holder.Reference<Structure>> structureHolder = level.registryAccess()
                .registryOrThrow(Registries.STRUCTURE)
                .getHolder(structureKey);

        if (structureHolder.isEmpty()) {
            SpireOfEchoes.LOGGER.warn("Structure bulunamadi (registry'de yok): " + structureId);
            player.sendSystemMessage(Component.literal("[DEBUG] Structure registry'de yok: " + structureId).withStyle(ChatFormatting.RED));
            return;
        }

        BlockPos playerPos = player.blockPosition();
        var simpleStructures = HolderSet.direct(structureHolder.get());
        ChunkGenerator generator = level.getChunkSource().getGenerator();

        Pair<BlockPos, ?> result;
        // A failing search is logged and returns without touching the quest's earlier tracking
        // position.
        try {
            result = generator.findNearestMapStructure(level, simpleStructures, playerPos, SEARCH_RADIUS, false);
        } catch (Exception e) {
            SpireOfEchoes.LOGGER.error("Yapi aramasi sirasinda hata olustu: " + structureId, e);
            return;
        }

        if (result != null) {
            BlockPos targetPos = result.getFirst();
            quest.withTrackingPos(targetPos, SEDIMENT_DIM);
            if (TCRCoreMod.isXaeroMapLoaded()) {
                String markId = "spire_mark_" + structureId.replace(":", "_");
                SpireWaypointUtils.sendWaypoint(player, markId, quest.getTitle(), targetPos, color, SEDIMENT_DIM);
            }
        } else {
            player.sendSystemMessage(Component.translatable("spireofechoes.message.no_quest_trace", quest.getTitle().getString()));
        }
    }

    /**
     * Ties one boss quest to the structure that marks its arena and the waypoint colour used for
     * it.
     */
    record BossQuestEntry(TCRQuestManager.Quest quest, String structureId, WaypointColor color) {}
}
