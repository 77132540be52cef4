// Stand-in for Forge's ForgeRegistry, also Minecraft's registry of the same id (the game cannot be had here).
package net.minecraftforge.registries;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> ALL = new ConcurrentHashMap<>();
    public final ResourceKey<? extends Registry<?>> key;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private ForgeRegistry(ResourceKey<? extends Registry<?>> key) { this.key = key; }

    @SuppressWarnings("unchecked")
    public static <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<?>> key) { return (ForgeRegistry<V>) ALL.computeIfAbsent(key.location(), k -> new ForgeRegistry<>(key)); }

    /**
     * Registration is never locked here; Forge rejects it once frozen.
     */
    public synchronized <T extends V> T register(ResourceLocation id, T value) { if (byKey.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location()); byKey.put(id, value); byValue.put(value, id); return value; }
    public ResourceLocation getKey(V value) { return byValue.get(value); }
    public ResourceLocation m_7981_(V value) { return getKey(value); }
    public V getValue(ResourceLocation id) { return byKey.get(id); }
    public V m_7745_(ResourceLocation id) { return getValue(id); }
    /**
     * A snapshot copy; Forge returns a live read-only view.
     */
    public Set<ResourceLocation> keySet() { return new LinkedHashSet<>(byKey.keySet()); }
}
