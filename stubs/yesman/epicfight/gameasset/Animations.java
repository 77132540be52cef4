// Stand-in for Epic Fight's animation constants (the mod cannot be had here).
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.AnimationManager.StaticAnimation;

public class Animations {
    public static final StaticAnimation ENDERMAN_RAGE_IDLE = new StaticAnimation("epicfight:enderman/rage_idle");
}
