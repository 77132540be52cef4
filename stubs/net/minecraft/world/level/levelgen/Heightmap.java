// Stand-in for Minecraft's Heightmap (the game cannot be had here).
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    /**
     * Minecraft also defines WORLD_SURFACE, OCEAN_FLOOR and other types.
     */
    public enum Types {
        MOTION_BLOCKING(s -> s.m_60734_().properties.hasCollision || s.m_60734_().properties.liquid);
        private final Predicate<BlockState> opaque;
        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }
        public boolean test(BlockState s) { return opaque.test(s); }
    }
}
