// Stand-in for GeckoLib's animation controller (the library cannot be had here): holds its handler and the animation it was given.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    final T animatable;
    final String name;
    final int transitionTicks;
    final AnimationStateHandler<T> handler;
    public RawAnimation animation;
    /**
     * Unlike GeckoLib, the handler is never called here; the controller only keeps it and the
     * animation last set.
     */
    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) { this.animatable = animatable; this.name = name; this.transitionTicks = transitionTicks; this.handler = handler; }
    public void setAnimation(RawAnimation animation) { this.animation = animation; }

    public interface AnimationStateHandler<A extends GeoAnimatable> { PlayState handle(AnimationState<A> state); }

    public static class AnimationState<A extends GeoAnimatable> {
        final AnimationController<A> controller;
        public AnimationState(AnimationController<A> controller) { this.controller = controller; }
        public AnimationController<A> getController() { return controller; }
    }
}
