// Stand-in for GeckoLib's animatable manager (the library cannot be had here).
package software.bernie.geckolib.core.animation;

import java.util.*;

public class AnimatableManager {
    public static class ControllerRegistrar {
        public final List<AnimationController<?>> controllers = new ArrayList<>();
        public ControllerRegistrar add(AnimationController<?> controller) { controllers.add(controller); return this; }
    }
}
