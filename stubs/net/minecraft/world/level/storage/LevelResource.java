// Stand-in for Minecraft's LevelResource (the game cannot be had here).
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
