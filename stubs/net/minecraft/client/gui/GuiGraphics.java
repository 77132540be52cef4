// Stand-in for Minecraft's GuiGraphics: records what is drawn (the game cannot be had here).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { drawn.add("string " + text + " " + x + "," + y + " #" + Integer.toHexString(color)); return x; }
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int w, int h) { drawn.add("blit " + texture + " " + x + "," + y + " " + u + "," + v + " " + w + "x" + h); }
}
