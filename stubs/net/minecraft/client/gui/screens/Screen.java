// Stand-in for Minecraft's Screen (the game cannot be had here).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public final Component title;
    protected Font f_96547_;
    public int width, height;
    protected Screen(Component title) { this.title = title; }
    public void init(Minecraft minecraft, int width, int height) { f_96547_ = minecraft.f_91062_; this.width = width; this.height = height; m_7856_(); }
    protected void m_7856_() {}
    /**
     * Empty here; Minecraft's Screen draws its added widgets.
     */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
    public void m_280273_(GuiGraphics graphics) { graphics.drawn.add("background"); }
}
