// Stand-in for Minecraft's SynchedEntityData: the values live here (no network).
package net.minecraft.network.syncher;

import java.util.*;
import net.minecraft.world.entity.Entity;

/**
 * Values stay in this map only. Unlike Minecraft's class, no change is marked dirty or sent to
 * clients.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_POOL = new HashMap<>();
    private final Map<Integer, Object> items = new HashMap<>();
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id = -1;
        for (Class<?> c = clazz; c != Object.class && id < 0; c = c.getSuperclass()) id = ID_POOL.getOrDefault(c, -1);
        ID_POOL.put(clazz, ++id);
        return new EntityDataAccessor<>(id, serializer);
    }
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { items.put(key.id(), value); }
    @SuppressWarnings("unchecked") public <T> T m_135370_(EntityDataAccessor<T> key) { return (T) items.get(key.id()); }
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { items.put(key.id(), value); }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        public static <T> DataValue<T> m_252847_(EntityDataAccessor<T> key, T value) { return new DataValue<>(key.id(), key.serializer(), value); }
    }
}
