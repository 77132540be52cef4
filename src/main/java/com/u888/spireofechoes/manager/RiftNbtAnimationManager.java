/*
 * Builds a structure template into the world block by block on server ticks, keeps it standing,
 * then puts back the blocks it replaced. startRiftFromNbt reads the template's first palette,
 * records the state to place and the state already there for each position, clears a fixed
 * six-block frame and sorts both lists by distance from riftCenter. onServerTick then steps a
 * static phase machine: 1 builds nearest-first, 2 waits, 3 restores farthest-first and rebuilds
 * the frame. Because all state is static, only one rift runs at a time, and onServerStopping
 * finishes a running one at once.
 */
package com.u888.spireofechoes.manager;

import com.u888.spireofechoes.SpireOfEchoes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class RiftNbtAnimationManager {
    /**
     * phase is 0 when idle, 1 while building, 2 while open and 3 while closing; timer counts ticks
     * since the current phase began.
     */
    private static int phase = 0, timer = 0;
    private static final List<BlockData> buildQueue = new ArrayList<>();
    /**
     * Holds the state each position had before building, captured in the same loop that fills
     * buildQueue.
     */
    private static final List<BlockData> restoreQueue = new ArrayList<>();
    private static ServerLevel activeLevel = null;

    /**
     * At the standard 20 ticks per second this is three minutes of building; STAY_OPEN_TICKS is
     * five minutes and CLOSE_TICKS three.
     */
    private static final int BUILD_TICKS = 3600; 
    private static final int STAY_OPEN_TICKS = 6000; 
    private static final int CLOSE_TICKS = 3600; 

    public static void startRiftFromNbt(ServerLevel level, BlockPos startPos, String structureId, BlockPos riftCenter) {
        // The queues are shared static lists that are cleared just below, so a second start would
        // wipe a running animation.
        if (phase != 0) {
            SpireOfEchoes.LOGGER.error("[Spire of Echoes] ERROR: Animation already running or stuck! Phase = " + phase);
            return;
        }
        activeLevel = level;
        buildQueue.clear();
        restoreQueue.clear();

        // For example, structureId "rift" looks up spireofechoes:rift; if nothing is found the
        // method returns and phase stays 0.
        ResourceLocation loc = new ResourceLocation("spireofechoes", structureId);
        Optional<StructureTemplate> templateOpt = level.m_215082_().m_230407_(loc);

        if (templateOpt.isEmpty()) {
            SpireOfEchoes.LOGGER.error("[Spire of Echoes] CRITICAL ERROR: " + structureId + ".nbt file not found!");
            return;
        }

        StructureTemplate template = templateOpt.get();
        List<?> paletteList = null;
        // Reflection to find the private palette list in StructureTemplate
        try {
            // The scan checks every declared field, private ones included, and takes the first
            // non-empty List whose first element's class name contains "Palette". An exception is
            // only printed, and paletteList then stays null unless it was already set.
            java.lang.reflect.Field[] fields = StructureTemplate.class.getDeclaredFields();
            for (java.lang.reflect.Field f : fields) {
                f.setAccessible(true);
                Object value = f.get(template);
                if (value instanceof List) {
                    List<?> l = (List<?>) value;
                    if (!l.isEmpty() && l.get(0) != null && l.get(0).getClass().getName().contains("Palette")) {
                        paletteList = l;
                        break;
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        if (paletteList != null && !paletteList.isEmpty()) {
            // Only the first palette is used.
            StructureTemplate.Palette firstPalette = (StructureTemplate.Palette) paletteList.get(0);
            List<StructureTemplate.StructureBlockInfo> blockList = firstPalette.m_74652_();

            for (StructureTemplate.StructureBlockInfo info : blockList) {
                // Template entries of type Blocks.f_50454_ get no queue entry, so neither building
                // nor restoring touches those positions.
                if (info.f_74676_().m_60713_(Blocks.f_50454_)) {
                    continue;
                }
                // Template positions are relative: a block at (2, 0, 1) with startPos (100, 64,
                // 200) lands at (102, 64, 201).
                BlockPos targetPos = startPos.m_121955_(info.f_74675_());
                BlockState existingState = level.m_8055_(targetPos);
                // If the template state passes m_60795_ and the world already holds
                // Blocks.f_50281_ or Blocks.f_50222_ there, that existing block stays in place
                // through the whole animation.
                if (info.f_74676_().m_60795_() && (existingState.m_60713_(Blocks.f_50281_) || existingState.m_60713_(Blocks.f_50222_))) {
                    continue;
                }

                restoreQueue.add(new BlockData(targetPos, existingState));
                buildQueue.add(new BlockData(targetPos, info.f_74676_()));
            }

            // Clear the fixed frame blocks around (-106, 79, -126)
            level.m_7731_(new BlockPos(-106, 80, -126), Blocks.f_50016_.m_49966_(), 3);
            // These six positions are (-106, 79, -126), the block above it and its four horizontal
            // neighbours. They are set directly rather than through the queues, and the closing
            // phase sets them again.
            level.m_7731_(new BlockPos(-106, 79, -126), Blocks.f_50016_.m_49966_(), 3);
            level.m_7731_(new BlockPos(-106, 79, -127), Blocks.f_50016_.m_49966_(), 3);
            level.m_7731_(new BlockPos(-106, 79, -125), Blocks.f_50016_.m_49966_(), 3);
            level.m_7731_(new BlockPos(-105, 79, -126), Blocks.f_50016_.m_49966_(), 3);
            level.m_7731_(new BlockPos(-107, 79, -126), Blocks.f_50016_.m_49966_(), 3);

            // An empty queue means the filters above skipped every entry, and phase stays 0.
            if (buildQueue.isEmpty()) {
                SpireOfEchoes.LOGGER.error("[Spire of Echoes] ERROR: NBT loaded but no blocks found to add to queue!");
                return;
            }

            // Sort: build radiates outward from the center, restore runs from the edges inward
            buildQueue.sort((a, b) -> Double.compare(a.pos.m_123331_(riftCenter), b.pos.m_123331_(riftCenter)));
            restoreQueue.sort((a, b) -> Double.compare(b.pos.m_123331_(riftCenter), a.pos.m_123331_(riftCenter)));

            SpireOfEchoes.LOGGER.info("[Spire of Echoes] SUCCESS! Animation started. Blocks to build: " + buildQueue.size());
            // phase changes only after every check has passed, so a failed start never begins
            // ticking.
            phase = 1;
            timer = 0;
        } else {
            SpireOfEchoes.LOGGER.error("[Spire of Echoes] CRITICAL ERROR: Reflection failed to find palette or NBT file is empty!");
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || phase == 0 || activeLevel == null) return;
        timer++;

        if (phase == 1) {
            if (!buildQueue.isEmpty()) {
                // Dividing what is left by the ticks left ends the build by about BUILD_TICKS. For
                // example, 7200 blocks at timer 1 gives ceil(7200 / 3599) = 3 per tick. 500 blocks
                // gives 1, so at least one block is placed every tick.
                int blocksToPlace = (int) Math.ceil((double) buildQueue.size() / (BUILD_TICKS - timer));
                for (int i = 0; i < blocksToPlace && !buildQueue.isEmpty(); i++) {
                    BlockData data = buildQueue.remove(0);
                    
                    // Loaded chunk: place with effects; unloaded chunk: place silently
                    if (activeLevel.m_46749_(data.pos)) {
                        activeLevel.m_7731_(data.pos, data.state, 3);
                        activeLevel.m_8767_(ParticleTypes.f_123755_, data.pos.m_123341_() + 0.5, data.pos.m_123342_() + 0.5, data.pos.m_123343_() + 0.5, 3, 0.2, 0.2, 0.2, 0.02);
                        // The sound plays only when the random value is below 0.02, so most
                        // placements are silent.
                        if (activeLevel.f_46441_.m_188501_() < 0.02f) activeLevel.m_5594_(null, data.pos, SoundEvents.f_12555_, SoundSource.BLOCKS, 0.3f, 0.6f);
                    } else {
                        activeLevel.m_7731_(data.pos, data.state, 2); 
                    }
                }
            } else {
                // This happens on the first tick after the queue runs dry, and resetting timer
                // starts the open period from 0.
                phase = 2;
                timer = 0;
            }
        }
        else if (phase == 2) {
            if (timer >= STAY_OPEN_TICKS) {
                phase = 3;
                timer = 0;
            }
        }
        else if (phase == 3) {
            if (!restoreQueue.isEmpty()) {
                // Only the head entry is checked: if its chunk is unloaded, every remaining entry
                // is restored this tick, including entries in loaded chunks.
                BlockData firstData = restoreQueue.get(0);
                
                // If the area is unloaded, restore the whole queue at once without effects
                if (!activeLevel.m_46749_(firstData.pos)) {
                    while(!restoreQueue.isEmpty()) {
                        BlockData data = restoreQueue.remove(0);
                        activeLevel.m_7731_(data.pos, data.state, 2);
                    }
                } else {
                    // The pacing is the same as for building, over CLOSE_TICKS; with the
                    // farthest-first order the rift shrinks toward riftCenter.
                    int blocksToRestore = (int) Math.ceil((double) restoreQueue.size() / (CLOSE_TICKS - timer));
                    for (int i = 0; i < blocksToRestore && !restoreQueue.isEmpty(); i++) {
                        BlockData data = restoreQueue.remove(0);
                        activeLevel.m_7731_(data.pos, data.state, 3);
                        activeLevel.m_8767_(ParticleTypes.f_123789_, data.pos.m_123341_() + 0.5, data.pos.m_123342_() + 0.5, data.pos.m_123343_() + 0.5, 2, 0.2, 0.2, 0.2, 0.05);
                    }
                }
            } else {
                if (activeLevel != null) {
                    // Put the fixed frame blocks back around (-106, 79, -126)
                    BlockPos frameTopPos = new BlockPos(-106, 80, -126);
                    // The loaded check is made once, at the top position, and its flag is used for
                    // all six frame blocks.
                    int updateFlag = activeLevel.m_46749_(frameTopPos) ? 3 : 2;

                    // The top becomes Blocks.f_50723_ and the five at y 79 become Blocks.f_50080_,
                    // whatever stood there before the start.
                    activeLevel.m_7731_(frameTopPos, Blocks.f_50723_.m_49966_(), updateFlag);
                    activeLevel.m_7731_(new BlockPos(-106, 79, -126), Blocks.f_50080_.m_49966_(), updateFlag);
                    activeLevel.m_7731_(new BlockPos(-106, 79, -127), Blocks.f_50080_.m_49966_(), updateFlag);
                    activeLevel.m_7731_(new BlockPos(-106, 79, -125), Blocks.f_50080_.m_49966_(), updateFlag);
                    activeLevel.m_7731_(new BlockPos(-105, 79, -126), Blocks.f_50080_.m_49966_(), updateFlag);
                    activeLevel.m_7731_(new BlockPos(-107, 79, -126), Blocks.f_50080_.m_49966_(), updateFlag);
                }
                phase = 0;
                activeLevel = null;
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        if (phase == 0 || activeLevel == null) return;
        // The rift does not outlive the server: put its blocks back at once, then the closing tick restores the frame
        buildQueue.clear();
        // Recorded states are all written back at once with flag 2, without pacing or particles;
        // positions not yet built simply get their own state again.
        while (!restoreQueue.isEmpty()) {
            BlockData data = restoreQueue.remove(0);
            activeLevel.m_7731_(data.pos, data.state, 2);
        }
        phase = 3;
        // The synthetic event uses Phase.END to pass onServerTick's guard. With phase 3 and an
        // empty restoreQueue it takes the closing branch, which rebuilds the frame, sets phase to
        // 0 and clears activeLevel.
        onServerTick(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, event.getServer()));
    }

    /**
     * Position–state pair: in buildQueue the state is the one to place, in restoreQueue it is the
     * state found there before building.
     */
    private static class BlockData {
        final BlockPos pos;
        final BlockState state;

        BlockData(BlockPos pos, BlockState state) {
            this.pos = pos;
            this.state = state;
        }
    }
}
