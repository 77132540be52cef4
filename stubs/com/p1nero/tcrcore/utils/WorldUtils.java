// Stand-in for The Casket of Reveries' world constants (the mod cannot be had here).
package com.p1nero.tcrcore.utils;

import net.minecraft.core.BlockPos;

public class WorldUtils {
    public static final BlockPos CHRONOS_SOL_BLOCK_POS = new BlockPos(-126, 80, -115);
}
