// Stand-in for Minecraft's RandomLookAroundGoal (goals are only stored).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal { public final Mob mob; public RandomLookAroundGoal(Mob mob) { this.mob = mob; } }
