// Stand-in for Forge's LivingChangeTargetEvent (Forge cannot be had here).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingChangeTargetEvent extends LivingEvent {
    private final LivingEntity newTarget;
    /**
     * Drops the target type and offers no setNewTarget, unlike Forge.
     */
    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity originalTarget, LivingTargetType targetType) { super(entity); newTarget = originalTarget; }
    public LivingEntity getNewTarget() { return newTarget; }
    public enum LivingTargetType { MOB_TARGET }
}
