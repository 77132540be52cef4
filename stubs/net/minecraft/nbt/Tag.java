// Stand-in for Minecraft's NBT Tag (the game cannot be had here).
package net.minecraft.nbt;

public interface Tag {
    byte getId();
    Tag copy();
}
