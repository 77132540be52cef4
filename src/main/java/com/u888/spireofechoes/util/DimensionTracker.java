package com.u888.spireofechoes.util;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

// The dimension whose structures this thread is generating: set by ServerChunkCacheMixin, read by StructureMixin.
public class DimensionTracker {
    public static final ThreadLocal<ResourceKey<Level>> CURRENT_DIMENSION = new ThreadLocal<>();
}
