// Stand-in for Epic Fight's animator (the mod cannot be had here): holds the animation being played.
package yesman.epicfight.api.animation;

public class Animator {
    final AnimationPlayer player = new AnimationPlayer();
    public AnimationPlayer getPlayer() { return player; }
    public AnimationPlayer getPlayerFor(AnimationManager.AnimationAccessor<?> animation) { return player; }
    public void playAnimation(AnimationManager.AnimationAccessor<?> animation, float convertTimeModifier) { player.animation = animation; }

    public static class AnimationPlayer {
        AnimationManager.AnimationAccessor<?> animation = new AnimationManager.StaticAnimation("epicfight:empty");
        public AnimationManager.AnimationAccessor<?> getAnimation() { return animation; }
    }
}
