// Stand-in for CorruptDog's animation constants (the mod cannot be had here).
package net.corruptdog.cdm.gameasset;

import yesman.epicfight.api.animation.AnimationManager.StaticAnimation;

public class CorruptAnimations {
    public static final StaticAnimation DUAL_DAGGER_EXECUTE = new StaticAnimation("cdm:biped/skill/dual_dagger_execute");
}
