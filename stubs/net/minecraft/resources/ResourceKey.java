// Stand-in for Minecraft's ResourceKey (the game cannot be had here).
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    /**
     * Equal keys here may be distinct objects; Minecraft interns every key.
     */
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> reg, ResourceLocation loc) { return new ResourceKey<>(reg.location, loc); }
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> reg, ResourceLocation loc) { return create(reg, loc); }
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation loc) { return new ResourceKey<>(new ResourceLocation("root"), loc); }
    public ResourceLocation m_135782_() { return location; }
}
