package com.u888.spireofechoes;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Options must be added to the builder before build(); a built spec is fixed.
 */
public class Config {
    // No option is read anywhere: the spec stays empty.
    public static final ForgeConfigSpec SPEC = new ForgeConfigSpec.Builder().build();
}
