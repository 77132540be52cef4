// Stand-in for Minecraft's MutableComponent (the game cannot be had here).
package net.minecraft.network.chat;

import java.util.*;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    public final List<ChatFormatting> formatting = new ArrayList<>();
    public MutableComponent(ComponentContents contents) { this.contents = contents; }
    public ComponentContents getContents() { return contents; }
    public List<Component> getSiblings() { return siblings; }
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    /**
     * Formats only pile up in a list here; Minecraft merges them into one style.
     */
    public MutableComponent withStyle(ChatFormatting f) { formatting.add(f); return this; }
    public MutableComponent m_130940_(ChatFormatting f) { return withStyle(f); }
}
