// Stand-in for Minecraft's HurtByTargetGoal (goals are only stored).
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class HurtByTargetGoal extends Goal { public final PathfinderMob mob; public final Class<?>[] toIgnoreDamage; public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignore) { this.mob = mob; toIgnoreDamage = ignore; } }
