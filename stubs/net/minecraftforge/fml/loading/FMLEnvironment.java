// Stand-in for Forge's FMLEnvironment (Forge cannot be had here).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Fixed to CLIENT here, unlike Forge, where the loader sets it.
     */
    public static Dist dist = Dist.CLIENT;
}
