// Stand-in for Epic Fight's animation registry (the mod cannot be had here): an animation is known by its id.
package yesman.epicfight.api.animation;

import java.util.function.Supplier;

public class AnimationManager {
    public interface AnimationAccessor<A> extends Supplier<A> {}

    public record StaticAnimation(String id) implements AnimationAccessor<StaticAnimation> {
        public StaticAnimation get() { return this; }
        public String toString() { return id; }
    }
}
