/*
 * Reshapes the terrain of each chunk of the sediment dimension the first time the server loads it.
 * Every column's topmost of four base blocks is taken as the surface; the column's biome path
 * picks a surface and sub-surface block, plants above are cleared, the surface and up to four
 * blocks below are replaced, and warped and crimson forests get trees and plants in the chunk's
 * middle through spawnCustomNetherTree. Chunks done are recorded as packed positions in
 * FixedChunksData, kept in the level's data storage, so each chunk is reshaped once even across
 * reloads and restarts.
 */
package com.u888.spireofechoes.events;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class SedimentSurfaceFixer {

    // 已处理的区块随维度存档，卸载重载或重启服务器后不再重复处理
    public static class FixedChunksData extends SavedData {
        /**
         * Packed chunk positions, the longs from ChunkPos.toLong, of chunks already reshaped; held
         * in a concurrent key set.
         */
        private final Set<Long> chunks = ConcurrentHashMap.newKeySet();

        /**
         * Rebuilds the set from the "chunks" long array; when that tag is absent getLongArray
         * yields an empty array and the set starts empty.
         */
        public static FixedChunksData load(CompoundTag tag) {
            FixedChunksData data = new FixedChunksData();
            for (long pos : tag.getLongArray("chunks")) data.chunks.add(pos);
            return data;
        }

        @Override
        public CompoundTag save(CompoundTag tag) {
            // The whole set is written as one long array; it is only saved after setDirty marks
            // the data changed.
            tag.putLongArray("chunks", chunks.stream().mapToLong(Long::longValue).toArray());
            return tag;
        }
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Only server levels are handled, since the saved data and the block writes belong on the
        // server.
        if (event.getLevel().m_5776_() || !(event.getLevel() instanceof ServerLevel)) return;

        // 只处理 sediment 维度
        ServerLevel level = (ServerLevel) event.getLevel();
        if (!level.m_46472_().m_135782_().toString().equals("spireofechoes:sediment")) {
            return;
        }

        ChunkAccess chunk = event.getChunk();
        // This packed long is the key in the saved set.
        long chunkPos = chunk.m_7697_().m_45588_();
        // Loads the data saved under this name or creates an empty one; the same name must be used
        // every time or chunks would be reshaped again.
        FixedChunksData fixed = level.getDataStorage().computeIfAbsent(FixedChunksData::load, FixedChunksData::new, "spireofechoes_sediment_fixed_chunks");

        // Returning early for done chunks stops trees and plants from being added again on every
        // load.
        if (fixed.chunks.contains(chunkPos)) return;

        RandomSource random = level.m_213780_();

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // x and z run 0 to 15 inside the chunk and are turned into world coordinates from
                // the chunk's minimum block.
                int worldX = chunk.m_7697_().m_45604_() + x;
                int worldZ = chunk.m_7697_().m_45605_() + z;

                // The scan starts five blocks above the heightmap top and goes down to the minimum
                // build height.
                int topY = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING, x, z);
                int surfaceY = Integer.MIN_VALUE;

                // 从高处向下扫描，找到这一列的地表方块
                for (int y = topY + 5; y >= level.m_141937_(); y--) {
                    BlockState state = chunk.m_8055_(new BlockPos(worldX, y, worldZ));
                    // The first of the four blocks found from the top becomes the surface; a
                    // column with none of them is skipped below.
                    if (state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50493_) || state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_50599_)) {
                        surfaceY = y;
                        break;
                    }
                }

                if (surfaceY == Integer.MIN_VALUE) continue;

                BlockPos pos = new BlockPos(worldX, surfaceY, worldZ);
                Holder<Biome> biomeHolder = level.m_204166_(pos);
                // A biome holder with no registry key yields null and the column is skipped.
                ResourceLocation bid = biomeHolder.m_203543_().map(ResourceKey::m_135782_).orElse(null);

                if (bid == null) continue;
                // Only the path is compared below, so any namespace with path "warped_forest"
                // counts; a path not listed leaves both blocks null and the column untouched.
                String path = bid.m_135815_();

                // 预设方块
                BlockState surfaceBlock = null;
                BlockState subSurfaceBlock = null;

                // 判别生物群系
                boolean isWarped = path.equals("warped_forest");
                boolean isCrimson = path.equals("crimson_forest");

                // 按生物群系选择表面和下层方块
                if (isWarped) {
                    surfaceBlock = Blocks.f_50690_.m_49966_();
                    subSurfaceBlock = Blocks.f_50134_.m_49966_();
                } else if (isCrimson) {
                    surfaceBlock = Blocks.f_50699_.m_49966_();
                    subSurfaceBlock = Blocks.f_50134_.m_49966_();
                } else if (path.equals("soul_sand_valley") || path.equals("basalt_deltas")) {
                    surfaceBlock = Blocks.f_50135_.m_49966_();
                    subSurfaceBlock = Blocks.f_50136_.m_49966_();
                } else if (path.equals("the_end") || path.equals("end_highlands") || path.equals("small_end_islands")) {
                    surfaceBlock = Blocks.f_50259_.m_49966_();
                    subSurfaceBlock = Blocks.f_50259_.m_49966_();
                } else if (path.equals("mushroom_fields")) {
                    surfaceBlock = Blocks.f_50195_.m_49966_();
                    subSurfaceBlock = Blocks.f_50493_.m_49966_();
                } else if (path.equals("jagged_peaks")) {
                    surfaceBlock = Blocks.f_50127_.m_49966_();
                    subSurfaceBlock = Blocks.f_50127_.m_49966_();
                } else if (path.equals("ice_spikes")) {
                    surfaceBlock = Blocks.f_50127_.m_49966_();
                    subSurfaceBlock = Blocks.f_50354_.m_49966_();
                }

                // 执行铺地并清理天空气泡
                if (surfaceBlock != null) {
                    // 清除地表上方的花草，防止其悬空
                    for(int y = surfaceY + 1; y <= surfaceY + 15; y++) {
                        // Matching tagged or listed blocks in the fifteen blocks above the surface
                        // become air before the surface is replaced.
                        BlockPos upPos = new BlockPos(worldX, y, worldZ);
                        BlockState upState = chunk.m_8055_(upPos);
                        if (upState.m_204336_(BlockTags.f_13106_) || upState.m_204336_(BlockTags.f_13035_) || upState.m_60713_(Blocks.f_50034_) || upState.m_60713_(Blocks.f_50359_)) {
                            // 用空气替换
                            chunk.m_6978_(upPos, Blocks.f_50016_.m_49966_(), false);
                        }
                    }
                    
                    chunk.m_6978_(pos, surfaceBlock, false);
                    
                    // 替换地表下方的方块
                    for (int d = 1; d < 5; d++) {
                        // Only the four blocks directly below are checked, and only the two listed
                        // base blocks are replaced; with the surface at y 70 that is y 69 down to
                        // 66.
                        BlockPos deepPos = pos.m_6625_(d);
                        BlockState deepState = chunk.m_8055_(deepPos);
                        if (deepState.m_60713_(Blocks.f_50493_) || deepState.m_60713_(Blocks.f_50069_)) {
                            chunk.m_6978_(deepPos, subSurfaceBlock, false);
                        }
                    }

                    // 只在诡异森林和绯红森林的区块中部生成树木和植物
                    if (isWarped || isCrimson) {
                        // Limiting x and z to 4 through 11 keeps a tree's canopy, which reaches
                        // two blocks out from the trunk, inside columns 2 to 13 of this chunk.
                        if (x > 3 && x < 12 && z > 3 && z < 12) {
                            // Two independent rolls: below 0.03 places a tree, otherwise a second
                            // roll below 0.15 places a plant, so plants appear in about 0.97 *
                            // 0.15, near 14.6%, of middle columns; in warped forests 40% of those
                            // plants use the other block.
                            if (random.m_188501_() < 0.03f) { // 大树
                                spawnCustomNetherTree(chunk, pos.m_7494_(), isWarped, random);
                            } else if (random.m_188501_() < 0.15f) { // 小型植物
                                BlockState plant = isWarped ? Blocks.f_50693_.m_49966_() : Blocks.f_50654_.m_49966_();
                                if (isWarped && random.m_188501_() < 0.4f) {
                                    plant = Blocks.f_50694_.m_49966_();
                                }
                                chunk.m_6978_(pos.m_7494_(), plant, false);
                            }
                        }
                    }
                }
            }
        }

        // The chunk is recorded only after every column is done, and setDirty makes sure the set
        // is saved.
        fixed.chunks.add(chunkPos);
        fixed.setDirty();
    }

    /**
     * Builds a trunk straight up from start, then a canopy four layers high around its top,
     * writing only into air for canopy, vines and hangings. With a height of 5 the trunk fills 0
     * to 4 above start and the canopy spans 3 to 6, so the trunk blocks at 3 and 4 are not air and
     * stay trunk.
     */
    private static void spawnCustomNetherTree(ChunkAccess chunk, BlockPos start, boolean isWarped, RandomSource random) {
        BlockState trunk = isWarped ? Blocks.f_50686_.m_49966_() : Blocks.f_50695_.m_49966_();
        BlockState leaves = isWarped ? Blocks.f_50692_.m_49966_() : Blocks.f_50451_.m_49966_();
        BlockState shroomlight = Blocks.f_50701_.m_49966_();

        // nextInt(5) gives 0 to 4, so trunks are 5 to 9 blocks tall.
        int treeHeight = 5 + random.m_188503_(5);
        
        // 绘制树干并挂载藤曼
        for (int i = 0; i < treeHeight; i++) {
            chunk.m_6978_(start.m_6630_(i), trunk, false);
            if (isWarped && random.m_188501_() < 0.3f) {
                // Warped trees get a block on a random horizontal side of 30% of trunk blocks,
                // only where that spot is air.
                BlockPos vinePos = start.m_6630_(i).m_121945_(Direction.Plane.HORIZONTAL.m_235690_(random));
                if (chunk.m_8055_(vinePos).m_60795_()) {
                    chunk.m_6978_(vinePos, Blocks.f_50704_.m_49966_(), false);
                }
            }
        }

        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = treeHeight - 2; dy <= treeHeight + 1; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // Skipping the four corners leaves 21 positions in each canopy layer.
                    if (Math.abs(dx) == 2 && Math.abs(dz) == 2) continue;
                    
                    BlockPos leafPos = start.m_7918_(dx, dy, dz);
                    if (chunk.m_8055_(leafPos).m_60795_()) {
                        // Each canopy block has a 10% chance to be shroomlight instead of leaves.
                        chunk.m_6978_(leafPos, random.m_188501_() < 0.1f ? shroomlight : leaves, false);
                        
                        // 如果是绯红树，在树冠底层随机垂下藤蔓
                        if (!isWarped && dy == treeHeight - 2 && random.m_188501_() < 0.4f) {
                            // On the lowest canopy layer of crimson trees, 40% of placed leaves
                            // get a hanging of 1 to 3 blocks, each written only into air.
                            int vineLen = 1 + random.m_188503_(3);
                            for (int v = 1; v <= vineLen; v++) {
                                BlockPos deepVine = leafPos.m_6625_(v);
                                if (chunk.m_8055_(deepVine).m_60795_()) {
                                    chunk.m_6978_(deepVine, Blocks.f_50702_.m_49966_(), false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
