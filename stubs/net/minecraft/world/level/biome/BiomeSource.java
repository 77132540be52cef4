// Stand-in for Minecraft's BiomeSource (the game cannot be had here; world generation is not rebuilt): a source giving one biome.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public class BiomeSource {
    public final Holder<Biome> biome;
    public BiomeSource(Holder<Biome> biome) { this.biome = biome; }
}
