// Stand-in for Minecraft's ChatFormatting (the game cannot be had here).
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    /**
     * Only these colours exist here; Minecraft's also has BLACK, DARK_BLUE and styles such as
     * BOLD.
     */
    DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE;
    public String m_126666_() { return name().toLowerCase(Locale.ROOT); }
}
