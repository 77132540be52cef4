/*
 * Applies numbered one-time world edits to the tcrcore:sanctum dimension and stores the highest
 * applied step in per-level saved data, so each step runs only once per world.
 * runPendingMigrations loads or creates that data, then runs in order each step whose number is
 * above the stored version. After each step it raises the version and marks the data dirty so it
 * is written to disk. The private helpers force-load the target chunk and change blocks with flags
 * that skip neighbour notification, and they spawn traders or place blocks only when these are
 * absent.
 */
package com.u888.spireofechoes.util;

import com.u888.spireofechoes.SpireOfEchoes;
import com.u888.spireofechoes.block.decor.BlockSkinManager;
import com.u888.spireofechoes.core.init.EntityInit;
import com.u888.spireofechoes.entity.trader.AldousEntity;
import com.u888.spireofechoes.entity.trader.GarrickEntity;
import com.u888.spireofechoes.entity.trader.VesperEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public final class SanctumMigrationManager {

    private static final String DIMENSION_NAMESPACE = "tcrcore";
    private static final String DIMENSION_PATH = "sanctum";
    /**
     * Highest step number defined below; adding a new step block and raising this value makes that
     * step run once on existing worlds.
     */
    private static final int CURRENT_VERSION = 4;
    /**
     * Block-update flags: 2 sends the change to clients and 16 suppresses neighbour shape updates,
     * and without flag 1 neighbours are not notified of the change.
     */
    private static final int SILENT_FLAG = 2 | 16;

    private SanctumMigrationManager() {}

    public static boolean isTargetDimension(ServerLevel level) {
        ResourceLocation id = level.dimension().location();
        return id.getNamespace().equals(DIMENSION_NAMESPACE)
                && id.getPath().equals(DIMENSION_PATH);
    }

    /**
     * Calling this again after every step has run does nothing, and on any other dimension it
     * returns at once.
     */
    public static void runPendingMigrations(ServerLevel level) {
        if (!isTargetDimension(level)) return;

        // The saved data is keyed by this name in the level's data storage; a world without it
        // starts at version 0 and receives every step.
        SanctumBarrierClearData data = level.getDataStorage().computeIfAbsent(
                SanctumBarrierClearData::load,
                SanctumBarrierClearData::new,
                "spireofechoes_sanctum_barrier_clear"
        );

        if (data.appliedVersion >= CURRENT_VERSION) return;

        BlockState air = Blocks.AIR.defaultBlockState();

        // Boxes are given as opposite corners and sorted by min/max, e.g. (-101,116,-88) and
        // (-132,79,-42) become (-132,79,-88)..(-101,116,-42).
        if (data.appliedVersion < 1) {
            clearBarriersOnly(level, air,
                    new BlockPos(-101, 116, -88),
                    new BlockPos(-132,  79, -42));
            // Unlike the barrier pass, this smaller box is emptied of every non-air block.
            clearAllToAir(level, air,
                    new BlockPos(-120, 79, -42),
                    new BlockPos(-112, 84, -48));
            data.appliedVersion = 1;
            data.setDirty();
            SpireOfEchoes.LOGGER.info("[SpireOfEchoes] Sanctum migration v1 (barrier clear) uygulandı.");
        }

        if (data.appliedVersion < 2) {
            BlockPos alchemyDeskPos = new BlockPos(-116, 79, -44);
            // Make sure the target chunk is loaded before placing
            level.getChunkSource().getChunk(alchemyDeskPos.getX() >> 4, alchemyDeskPos.getZ() >> 4, true);
            boolean ok = BlockSkinManager.placeDecorSkin(
                    level, alchemyDeskPos, Direction.NORTH, "alchemy_desk"
            );
            // On failure the method returns before raising the version, so steps 3 and 4 also wait
            // and step 2 is retried on the next call; step 1 stays recorded because its version
            // was already saved.
            if (!ok) {
                SpireOfEchoes.LOGGER.warn("[SpireOfEchoes] alchemy_desk yerleştirilemedi (skin henüz yüklenmemiş olabilir).");
                return;
            }
            data.appliedVersion = 2;
            data.setDirty();
            SpireOfEchoes.LOGGER.info("[SpireOfEchoes] Sanctum migration v2 (alchemy desk) uygulandı.");
        }

        // The version rises even if a trader already existed or could not be created, so no
        // skipped spawn is retried.
        if (data.appliedVersion < 3) {
            spawnTraderIfMissing(level, EntityInit.ALDOUS.get(), AldousEntity.class, -115.5D, 79.3D, -43.5D, 180.0F);
            spawnTraderIfMissing(level, EntityInit.GARRICK.get(), GarrickEntity.class, -248.5D, 79.0D, -130.5D, -60.0F);
            spawnTraderIfMissing(level, EntityInit.VESPER.get(), VesperEntity.class, -103.7D, 79.2D, -57.5D, 90.0F);
            data.appliedVersion = 3;
            data.setDirty();
            SpireOfEchoes.LOGGER.info("[SpireOfEchoes] Sanctum migration v3 (trader NPC spawn) uygulandı.");
        }

        if (data.appliedVersion < 4) {
            // A block that cannot be found or is already present still counts as done.
            placeBlockIfMissing(level, new BlockPos(-248, 79, -131),
                    "spireofechoes", "affinity_table", Direction.NORTH);
            data.appliedVersion = 4;
            data.setDirty();
            SpireOfEchoes.LOGGER.info("[SpireOfEchoes] Sanctum migration v4 (affinity table) uygulandı.");
        }
    }

    /**
     * Only barrier blocks inside the inclusive box are replaced; all other blocks are left as they
     * are.
     */
    private static void clearBarriersOnly(ServerLevel level, BlockState replacement, BlockPos start, BlockPos end) {
        BlockPos min = min(start, end);
        BlockPos max = max(start, end);
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            if (level.getBlockState(pos).is(Blocks.BARRIER)) {
                level.setBlock(pos, replacement, SILENT_FLAG);
            }
        }
    }

    private static void spawnTraderIfMissing(ServerLevel level,
            EntityType<?> entityType, Class<? extends PathfinderMob> entityClass,
            double x, double y, double z, float yaw) {
        // The fractional position is floored to a block, e.g. (-115.5, 79.3, -43.5) gives (-116,
        // 79, -44), whose chunk after the arithmetic shift is (-8, -3).
        BlockPos pos = BlockPos.containing(x, y, z);
        level.getChunkSource().getChunk(pos.getX() >> 4, pos.getZ() >> 4, true);
        // Any entity of the same class within 30 blocks of that block on each axis counts as
        // present, so a trader that has wandered nearby prevents a duplicate.
        var existing = level.getEntitiesOfClass(entityClass,
                new AABB(pos).inflate(30.0D));
        if (!existing.isEmpty()) return;
        var raw = entityType.create(level);
        // The instanceof test is false for null and for any other kind of entity; in either case
        // nothing is spawned.
        if (!(raw instanceof PathfinderMob npc)) return;
        npc.setPos(x, y, z);
        npc.setYRot(yaw);
        npc.setYBodyRot(yaw);
        npc.setYHeadRot(yaw);
        npc.setXRot(0.0F);
        // Persistence keeps the trader from despawning; yaw, body and head rotation are all set so
        // it spawns facing the given direction.
        npc.setPersistenceRequired();
        npc.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.COMMAND, null, null);
        level.addFreshEntity(npc);
    }

    private static void placeBlockIfMissing(ServerLevel level, BlockPos pos,
            String blockNamespace, String blockPath, Direction facing) {
        level.getChunkSource().getChunk(pos.getX() >> 4, pos.getZ() >> 4, true);
        Block block = ForgeRegistries.BLOCKS.getValue(
                new ResourceLocation(blockNamespace, blockPath));
        if (block == null) {
            SpireOfEchoes.LOGGER.warn("[SpireOfEchoes] {}:{} bulunamadı, yerleştirme atlandı.", blockNamespace, blockPath);
            return;
        }
        // An existing block of the same type is kept unchanged, including its facing.
        if (level.getBlockState(pos).is(block)) return;
        BlockState state = block.defaultBlockState();
        // Facing is applied only to blocks with the horizontal FACING property; other blocks are
        // placed in their default state.
        if (state.hasProperty(HorizontalDirectionalBlock.FACING)) {
            state = state.setValue(HorizontalDirectionalBlock.FACING, facing);
        }
        level.setBlock(pos, state, SILENT_FLAG);
    }

    /**
     * Sets every non-air block in the inclusive box to the given state; positions that are already
     * air are not written.
     */
    private static void clearAllToAir(ServerLevel level, BlockState air, BlockPos start, BlockPos end) {
        BlockPos min = min(start, end);
        BlockPos max = max(start, end);
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            if (!level.getBlockState(pos).isAir()) {
                level.setBlock(pos, air, SILENT_FLAG);
            }
        }
    }

    /**
     * Per-axis minimum of two corners; together with max it lets callers pass the corners in any
     * order.
     */
    private static BlockPos min(BlockPos start, BlockPos end) {
        return new BlockPos(
                Math.min(start.getX(), end.getX()),
                Math.min(start.getY(), end.getY()),
                Math.min(start.getZ(), end.getZ())
        );
    }

    private static BlockPos max(BlockPos start, BlockPos end) {
        return new BlockPos(
                Math.max(start.getX(), end.getX()),
                Math.max(start.getY(), end.getY()),
                Math.max(start.getZ(), end.getZ())
        );
    }
}
