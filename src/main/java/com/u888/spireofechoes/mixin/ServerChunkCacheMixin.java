package com.u888.spireofechoes.mixin;

import com.u888.spireofechoes.util.DimensionTracker;

import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerChunkCache.class)
public class ServerChunkCacheMixin {

    @Shadow @Final private ServerLevel level;

    // The structure-starts step asks its level's chunk source for the generator state right before
    // generating that chunk's structures on the same thread: remember whose structures they are.
    @Inject(method = "getGeneratorState", at = @At("RETURN"))
    private void spireofechoes$trackDimension(CallbackInfoReturnable<?> cir) {
        DimensionTracker.CURRENT_DIMENSION.set(this.level.m_46472_());
    }
}
