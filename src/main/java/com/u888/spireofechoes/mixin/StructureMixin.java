/*
 * Confines structures from three mob and boss namespaces to the spireofechoes:sediment dimension
 * and loosens their biome check there. Both hooks run at the head of Structure.generate and read
 * the dimension from DimensionTracker.CURRENT_DIMENSION, which must hold the dimension for the
 * call in progress. When it reads null, nothing is blocked and the biome filter is kept.
 */
package com.u888.spireofechoes.mixin;

import com.u888.spireofechoes.util.DimensionTracker;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Structure.class)
public class StructureMixin {

    // 拦截结构生成过程。
    @Inject(method = "generate", at = @At("HEAD"), cancellable = true)
    private void spireofechoes$onGenerate(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomeSource, RandomState randomState, StructureTemplateManager structureTemplateManager, long seed, ChunkPos pos, int references, LevelHeightAccessor heightAccessors, Predicate<Holder<Biome>> acceptedBiomes, CallbackInfoReturnable<StructureStart> cir) {
        // 动态获取当前拦截到的结构的 ID
        ResourceLocation structureId = registryAccess.m_175515_(Registries.f_256944_).m_7981_((Structure) (Object) this);

        // Only the namespace part of the registry ID is compared, so every structure under these
        // three namespaces is affected, and all others pass straight through.
        if (structureId != null && (
                structureId.m_135827_().equals("epic_mobs") ||
                        structureId.m_135827_().equals("fdbosses") ||
                        structureId.m_135827_().equals("block_factorys_bosses"))) {

            ResourceKey<Level> dim = DimensionTracker.CURRENT_DIMENSION.get();

            // 这些模组的结构只允许在 sediment 维度中生成
            if (dim != null && !dim.m_135782_().toString().equals("spireofechoes:sediment")) {
                // Example: a fdbosses structure while the tracker holds minecraft:overworld
                // returns StructureStart.f_73561_ here and generates nothing, while in
                // spireofechoes:sediment it goes on.
                cir.setReturnValue(StructureStart.f_73561_);
            }
        }
    }

    // 在 sediment 维度中强制放行结构的生物群系检查
    @ModifyVariable(method = "generate", at = @At("HEAD"), argsOnly = true)
    private Predicate<Holder<Biome>> spireofechoes$forceValidBiome(Predicate<Holder<Biome>> acceptedBiomes) {
        ResourceKey<Level> dim = DimensionTracker.CURRENT_DIMENSION.get();
        // This swap applies to every structure in sediment, not only the three namespaces above,
        // so a biome list cannot stop any structure there.
        if (dim != null && dim.m_135782_().toString().equals("spireofechoes:sediment")) {
            // 任何群系都判定为合法。
            return holder -> true;
        }
        return acceptedBiomes;
    }
}
