// Stand-in for Epic Fight's entity patch (the mod cannot be had here).
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.Entity;

public class EntityPatch<T extends Entity> {}
