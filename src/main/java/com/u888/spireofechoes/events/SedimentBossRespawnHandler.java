/*
 * Respawns configured bosses in the Sediment dimension and protects the ground around their
 * arenas. When a boss listed in BossStatConfig dies there, its spawn position is marked as a
 * protected arena and a respawn is scheduled 60 seconds later. The timer runs on a daemon thread
 * and hands the spawn back to the server thread. A respawned boss carries OriginalSpawnPos, so
 * later deaths reuse the same spot. Players who are not in creative and are below permission level
 * 2 cannot break blocks within 30 blocks of any recorded arena.
 */
package com.u888.spireofechoes.events;

import com.u888.spireofechoes.config.BossStatConfig;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class SedimentBossRespawnHandler {

    private static final String SEDIMENT_DIMENSION_PATH = "sediment";
    /**
     * Positions are only added and nothing here removes them, so an arena stays protected until
     * the process ends; they are not saved with the world.
     */
    private static final Set<BlockPos> PROTECTED_ARENAS = ConcurrentHashMap.newKeySet();
    /**
     * One timer thread does nothing but wait and then post work to the server.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "spireofechoes-boss-respawn");
        thread.setDaemon(true); // sunucu kapanırken JVM'i bekletmez
        return thread;
    });

    /**
     * Buraya eklenen boss ID'leri otomatik olarak yeniden doğmaz.
     */
    private static final Set<String> AUTO_RESPAWN_BLACKLIST = Set.of();

    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide()) return;
        // Only the dimension path is compared, so a dimension named sediment in any namespace
        // matches.
        if (!entity.level().dimension().location().getPath().equals(SEDIMENT_DIMENSION_PATH)) return;

        String entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.getType()).toString();
        if (BossStatConfig.BOSS_STATS.containsKey(entityId) && !AUTO_RESPAWN_BLACKLIST.contains(entityId)) {
            BlockPos spawnPos;
            // Bosses spawned by respawnBoss carry this key; a boss spawned any other way uses the
            // place it died.
            if (entity.getPersistentData().contains("OriginalSpawnPos")) {
                spawnPos = BlockPos.of(entity.getPersistentData().getLong("OriginalSpawnPos"));
            } else {
                spawnPos = entity.blockPosition();
            }

            PROTECTED_ARENAS.add(spawnPos);

            // The delay runs off-thread, and execute queues the respawn onto the server thread,
            // where entities can be added. The level is taken from the dead entity.
            SCHEDULER.schedule(() -> entity.getServer().execute(() ->
                    respawnBoss((ServerLevel) entity.level(), entityId, spawnPos)), 60, TimeUnit.SECONDS);
        }
    }

    private static void respawnBoss(ServerLevel level, String entityId, BlockPos pos) {
        ResourceLocation rl = ResourceLocation.tryParse(entityId);
        // tryParse returns null for a malformed id, and the respawn is then dropped.
        if (rl == null) return;

        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(rl);
        if (type == null) return;

        // create can return null; the instanceof check below drops that case as well as any entity
        // that is not living.
        Entity newBoss = type.create(level);

        if (newBoss instanceof LivingEntity livingBoss) {
            // The +0.5 offsets centre the boss on the block horizontally.
            livingBoss.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            livingBoss.getPersistentData().putLong("OriginalSpawnPos", pos.asLong());
            level.addFreshEntity(livingBoss);
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Players in creative mode and operators with permission level 2 or higher may break
        // blocks anywhere.
        if (event.getPlayer().isCreative() || event.getPlayer().hasPermissions(2)) return;
        if (!event.getPlayer().level().dimension().location().getPath().equals(SEDIMENT_DIMENSION_PATH)) return;

        BlockPos breakPos = event.getPos();

        ServerLevel level = (ServerLevel) event.getPlayer().level();
        // Scans every entity in the level on each break. Along the way, each living boss's stored
        // spawn is added to the set, so its arena stays protected after the boss is gone.
        for (Entity entity : level.getEntities().getAll()) {
            if (entity instanceof LivingEntity living) {
                String entityId = ForgeRegistries.ENTITY_TYPES.getKey(living.getType()).toString();
                if (BossStatConfig.BOSS_STATS.containsKey(entityId)) {
                    BlockPos spawnPos = living.getPersistentData().contains("OriginalSpawnPos") ?
                            BlockPos.of(living.getPersistentData().getLong("OriginalSpawnPos")) : null;
                    if (spawnPos != null) {
                        PROTECTED_ARENAS.add(spawnPos);
                        // closerThan is a strict distance check between block positions, so a
                        // block exactly 30 blocks away can still be broken.
                        if (breakPos.closerThan(spawnPos, 30)) {
                            cancelBreak(event);
                            return;
                        }
                    }
                }
            }
        }

        for (BlockPos arena : PROTECTED_ARENAS) {
            if (breakPos.closerThan(arena, 30)) {
                cancelBreak(event);
                return;
            }
        }
    }

    private static void cancelBreak(BlockEvent.BreakEvent event) {
        event.setCanceled(true);
        // Passing true shows the message on the action bar rather than in chat.
        event.getPlayer().displayClientMessage(Component.translatable("spireofechoes.message.cannot_break_arena"), true);
    }
}
