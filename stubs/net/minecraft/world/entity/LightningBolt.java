// Stand-in for Minecraft's LightningBolt (the game cannot be had here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public boolean visualOnly;
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }
    public void m_20874_(boolean b) { visualOnly = b; }
    @Override public void m_8119_() { super.m_8119_(); if (f_19797_ > 2) m_146870_(); }
}
