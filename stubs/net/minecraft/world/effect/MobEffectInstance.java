// Stand-in for Minecraft's MobEffectInstance: duration ticks down (-1 lasts for ever).
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient, visible, showIcon;
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) { this.effect = effect; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.visible = visible; this.showIcon = showIcon; }
    public MobEffect m_19544_() { return effect; }
    public int m_19564_() { return amplifier; }
    public boolean longerThan(MobEffectInstance o) { return duration == -1 ? o.duration != -1 : o.duration != -1 && duration > o.duration; }
    /**
     * Only the duration counts down here. Minecraft's tick also applies the effect's periodic
     * action to the entity.
     */
    public boolean tick() { if (duration > 0) duration--; return duration != 0; }
}
