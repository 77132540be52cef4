// Stand-in for Minecraft's client Minecraft (the game cannot be had here).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public int guiWidth = 427, guiHeight = 240;
    public static Minecraft m_91087_() { return INSTANCE; }
    /**
     * Unlike Minecraft, the old screen gets no removed() call here.
     */
    public void m_91152_(Screen screen) { f_91080_ = screen; if (screen != null) screen.init(this, guiWidth, guiHeight); }
}
