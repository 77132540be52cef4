// Stand-in for Epic Fight's mob patch (the mod cannot be had here).
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.Mob;

public class MobPatch<T extends Mob> extends LivingEntityPatch<T> {}
