// Stand-in for Minecraft's MapColor (the game cannot be had here).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0), f_283927_ = new MapColor(29, 1644825);
    public final int id, col;
    private MapColor(int id, int col) { this.id = id; this.col = col; }
}
