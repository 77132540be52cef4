// Stand-in for GeckoLib's entry point (the library cannot be had here); its own setup is rendering, not rebuilt.
package software.bernie.geckolib;

public class GeckoLib {
    public static void initialize() {}
}
