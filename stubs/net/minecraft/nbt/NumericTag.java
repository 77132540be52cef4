// Stand-in for Minecraft's numeric NBT tags (ByteTag, ShortTag, IntTag, LongTag, FloatTag, DoubleTag; the game cannot be had here).
package net.minecraft.nbt;

public record NumericTag(byte getId, Number value) implements Tag {
    public NumericTag copy() { return this; }
}
