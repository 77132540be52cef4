/*
 * A plain slab: the constructor passes its properties straight to SlabBlock.
 */
package com.u888.spireofechoes.block;

import net.minecraft.world.level.block.SlabBlock;

public class TarloggableSlabBlock extends SlabBlock {

    public TarloggableSlabBlock(Properties properties) {
        super(properties);
    }
}
