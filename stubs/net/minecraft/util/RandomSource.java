// Stand-in for Minecraft's RandomSource (the game cannot be had here).
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {
    protected RandomSource(long seed) { super(seed); }
    public static RandomSource create() { return new RandomSource(System.nanoTime()); }
    public float m_188501_() { return nextFloat(); }
    public int m_188503_(int bound) { return nextInt(bound); }
}
