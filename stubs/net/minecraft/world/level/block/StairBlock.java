// Stand-in for Minecraft's StairBlock (the game cannot be had here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class StairBlock extends Block {
    /**
     * The base state is ignored here, unlike the game.
     */
    public StairBlock(BlockState baseState, Properties properties) { super(properties); }
}
