// Stand-in for Minecraft's StringTag (the game cannot be had here).
package net.minecraft.nbt;

public record StringTag(String getAsString) implements Tag {
    public byte getId() { return 8; }
    public StringTag copy() { return this; }
}
