// Stand-in for Minecraft's Registry (the game cannot be had here).
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceLocation m_7981_(T value);
    T m_7745_(ResourceLocation id);
    Set<ResourceLocation> keySet();
    /**
     * Makes a fresh holder per call; Minecraft returns its registered one.
     */
    default Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { T v = m_7745_(key.location()); return v == null ? Optional.empty() : Optional.of(new Holder.Reference<>(key, v)); }
}
