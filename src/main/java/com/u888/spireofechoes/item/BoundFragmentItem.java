package com.u888.spireofechoes.item;

import net.minecraft.world.item.Item;

// One of the four fragments the Sediment bosses drop.
public class BoundFragmentItem extends Item {

    public BoundFragmentItem(Properties properties) {
        super(properties);
    }
}
