// Stand-in for Minecraft's block-state Property (the game cannot be had here).
package net.minecraft.world.level.block.state.properties;

import java.util.Optional;

public class Property<T extends Comparable<T>> {
    public final String name;
    public final Class<T> type;
    public Property(String name, Class<T> type) { this.name = name; this.type = type; }
    /**
     * Only enum types parse here; other types throw.
     */
    public Optional<T> getValue(String s) { for (T v : type.getEnumConstants()) if (v.toString().equalsIgnoreCase(s)) return Optional.of(v); return Optional.empty(); }
    @Override public String toString() { return name; }
}
