// Stand-in for Minecraft's HolderSet (the game cannot be had here).
package net.minecraft.core;

import java.util.List;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    /**
     * Offers only iteration, unlike Minecraft's direct set, which also has size, get and contains.
     */
    @SafeVarargs static <T> HolderSet<T> direct(Holder<T>... holders) { List<Holder<T>> l = List.of(holders); return l::iterator; }
}
