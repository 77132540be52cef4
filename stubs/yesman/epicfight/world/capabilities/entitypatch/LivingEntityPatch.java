// Stand-in for Epic Fight's living entity patch (the mod cannot be had here): animator and combat state.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Animator;

public class LivingEntityPatch<T extends LivingEntity> extends EntityPatch<T> {
    final Animator animator = new Animator();
    final EntityState state = new EntityState();
    public Animator getAnimator() { return animator; }
    public EntityState getEntityState() { return state; }
    /**
     * Only sets the animator's animation locally, and nothing is sent to other sides.
     */
    public void playAnimationSynchronized(AnimationManager.AnimationAccessor<?> animation, float convertTimeModifier) { animator.playAnimation(animation, convertTimeModifier); }

    public static class EntityState {
        public boolean attacking, guarding;
        public boolean attacking() { return attacking; }
        public boolean guarding() { return guarding; }
    }
}
