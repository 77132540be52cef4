// Stand-in for Minecraft's ServerLevelAccessor (the game cannot be had here).
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {}
