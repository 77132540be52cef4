// Stand-in for Minecraft's ParticleTypes (the game cannot be had here).
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123755_ = new SimpleParticleType(), f_123789_ = new SimpleParticleType();
}
