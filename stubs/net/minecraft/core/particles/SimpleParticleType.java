// Stand-in for Minecraft's SimpleParticleType (the game cannot be had here).
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {}
