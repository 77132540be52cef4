// Stand-in for Minecraft's Structure (the game cannot be had here; world generation is not rebuilt): generating checks the biome at the chunk.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class Structure {
    /**
     * Only the biome is tested here; the game also builds pieces.
     */
    public StructureStart generate(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomeSource, RandomState randomState, StructureTemplateManager templates, long seed, ChunkPos pos, int references, LevelHeightAccessor height, Predicate<Holder<Biome>> validBiome) {
        return validBiome.test(biomeSource.biome) ? new StructureStart(this, pos, references) : StructureStart.f_73561_;
    }
}
