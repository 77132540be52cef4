// Stand-in for Minecraft's BossEvent (the game cannot be had here).
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected float progress = 1;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected boolean darkenScreen;
    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { this.name = name; this.color = color; this.overlay = overlay; }
    public void m_142711_(float p) { progress = p; }
    public BossEvent m_7003_(boolean b) { darkenScreen = b; return this; }

    /**
     * Holds only PURPLE; Minecraft's BossBarColor has seven colours.
     */
    public enum BossBarColor { PURPLE }
    public enum BossBarOverlay { PROGRESS }
}
