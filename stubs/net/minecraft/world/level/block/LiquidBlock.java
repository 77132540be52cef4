// Stand-in for Minecraft's LiquidBlock (the game cannot be had here).
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.world.level.material.FlowingFluid;

public class LiquidBlock extends Block {
    /**
     * The fluid is ignored here, unlike the game.
     */
    public LiquidBlock(Supplier<? extends FlowingFluid> fluid, Properties properties) { super(properties); }
}
