package com.u888.spireofechoes.item;

import net.minecraft.world.item.Item;

// Breaks the rift seal: RiftEventHandler checks for it in the hand.
public class SedimentSparkItem extends Item {

    public SedimentSparkItem(Properties properties) {
        super(properties);
    }
}
