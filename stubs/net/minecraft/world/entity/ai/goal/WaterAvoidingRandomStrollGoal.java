// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal (goals are only stored).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal { public final PathfinderMob mob; public final double speed; public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) { this.mob = mob; this.speed = speed; } }
