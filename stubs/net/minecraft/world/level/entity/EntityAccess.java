// Stand-in for Minecraft's EntityAccess (the game cannot be had here).
package net.minecraft.world.level.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public interface EntityAccess {
    int m_19879_();
    UUID m_20148_();
    BlockPos m_20183_();
    AABB m_20191_();
}
