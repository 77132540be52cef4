/*
 * Swaps one accessor lookup inside Epic Fight's combo-counter method for a null-tolerant version,
 * leaving everything else in that method as it is.
 */
package com.u888.spireofechoes.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.skill.BasicAttack;

/**
 * Guards against a null AnimationAccessor in BasicAttack.setComboCounterWithEvent,
 * returning null instead of throwing a NullPointerException.
 */
@Mixin(value = BasicAttack.class, remap = false)
public class BasicAttackComboNpeFixMixin {

    @Redirect(
            method = "setComboCounterWithEvent",
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/api/animation/AnimationManager$AnimationAccessor;get()Ljava/lang/Object;"
            )
    )
    private static Object soe$safeCausalAnimationGet(AnimationManager.AnimationAccessor<?> accessor) {
        // A null accessor hands a null animation to the caller, which must cope with it. A present
        // accessor is read exactly as before.
        if (accessor == null) {
            return null;
        }
        return accessor.get();
    }
}
