// Stand-in for Minecraft's TagKey (the game cannot be had here): one instance per id, holding the tag's members.
package net.minecraft.tags;

import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private static final Map<List<Object>, TagKey<?>> ALL = new HashMap<>();
    public final ResourceKey<? extends Registry<T>> registry;
    public final ResourceLocation location;
    /**
     * Members live on the key itself in this stub; Minecraft's TagKey holds only the registry and
     * id, and the registry binds tag members.
     */
    public final Set<T> values = new HashSet<>();
    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { this.registry = registry; this.location = location; }
    @SuppressWarnings("unchecked")
    public static synchronized <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return (TagKey<T>) ALL.computeIfAbsent(List.of(registry, location), k -> new TagKey<>(registry, location)); }
    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
