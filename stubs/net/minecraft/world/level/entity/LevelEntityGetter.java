// Stand-in for Minecraft's LevelEntityGetter (the game cannot be had here).
package net.minecraft.world.level.entity;

public interface LevelEntityGetter<T extends EntityAccess> {
    Iterable<T> getAll();
}
