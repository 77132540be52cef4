// Stand-in for GeckoLib's play state (the library cannot be had here).
package software.bernie.geckolib.core.object;

public enum PlayState { CONTINUE }
