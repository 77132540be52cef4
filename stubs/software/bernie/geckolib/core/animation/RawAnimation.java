// Stand-in for GeckoLib's animation sequence (the library cannot be had here).
package software.bernie.geckolib.core.animation;

import java.util.*;

public class RawAnimation {
    public final List<String> stages = new ArrayList<>();
    public static RawAnimation begin() { return new RawAnimation(); }
    public RawAnimation thenPlay(String name) { stages.add("play:" + name); return this; }
    public RawAnimation thenLoop(String name) { stages.add("loop:" + name); return this; }
}
