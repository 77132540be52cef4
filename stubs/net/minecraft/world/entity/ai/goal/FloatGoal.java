// Stand-in for Minecraft's FloatGoal (goals are only stored).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal { public final Mob mob; public FloatGoal(Mob mob) { this.mob = mob; } }
