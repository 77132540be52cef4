// Stand-in for The Casket of Reveries' core mod class (the mod cannot be had here).
package com.p1nero.tcrcore;

public class TCRCoreMod {
    public static boolean xaeroMapLoaded = true;
    public static boolean isXaeroMapLoaded() { return xaeroMapLoaded; }
}
