// Stand-in for GeckoLib's animation instance cache (the library cannot be had here): holds its animatable.
package software.bernie.geckolib.core.animatable.instance;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableInstanceCache {
    public final GeoAnimatable animatable;
    public AnimatableInstanceCache(GeoAnimatable animatable) { this.animatable = animatable; }
}
