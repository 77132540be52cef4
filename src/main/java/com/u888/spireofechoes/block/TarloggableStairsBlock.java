/*
 * A plain stair block: the constructor hands the base state and properties unchanged to
 * StairBlock.
 */
package com.u888.spireofechoes.block;

import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;

public class TarloggableStairsBlock extends StairBlock {

    public TarloggableStairsBlock(BlockState baseState, Properties properties) {
        super(baseState, properties);
    }
}
