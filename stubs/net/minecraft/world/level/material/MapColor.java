// Stand-in for Minecraft's MapColor (the game cannot be had here).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283927_ = new MapColor();
    private MapColor() {}
}
