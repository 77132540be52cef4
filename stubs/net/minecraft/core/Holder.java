// Stand-in for Minecraft's Holder (the game cannot be had here).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();
    Optional<ResourceKey<T>> m_203543_();
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> { public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); } }
}
