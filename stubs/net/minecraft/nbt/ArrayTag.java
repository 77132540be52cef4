// Stand-in for Minecraft's array NBT tags (ByteArrayTag, IntArrayTag, LongArrayTag; the game cannot be had here).
package net.minecraft.nbt;

import java.lang.reflect.Array;
import java.util.Objects;

public record ArrayTag(byte getId, Object array) implements Tag {
    public ArrayTag copy() { Object a = Array.newInstance(array.getClass().getComponentType(), Array.getLength(array)); System.arraycopy(array, 0, a, 0, Array.getLength(a)); return new ArrayTag(getId, a); }
    @Override public boolean equals(Object o) { return o instanceof ArrayTag t && Objects.deepEquals(array, t.array); }
    @Override public int hashCode() { return java.util.Arrays.deepHashCode(new Object[]{array}); }
}
