// Stand-in for Epic Fight's basic attack skill (the mod cannot be had here).
package yesman.epicfight.skill;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class BasicAttack {
    public static void setComboCounterWithEvent(PlayerPatch<?> playerpatch, AnimationManager.AnimationAccessor<?> causalAnimation, int value) { playerpatch.comboCause = causalAnimation.get(); playerpatch.comboCounter = value; }
}
