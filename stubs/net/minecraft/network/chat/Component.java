// Stand-in for Minecraft's chat Component (the game cannot be had here).
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.network.chat.contents.*;

public interface Component {
    ComponentContents getContents();
    List<Component> getSiblings();
    /**
     * Arguments never enter the text here; Minecraft formats them into the translated string.
     */
    default String getString() { StringBuilder sb = new StringBuilder(getContents().text()); for (Component c : getSiblings()) sb.append(c.getString()); return sb.toString(); }
    static MutableComponent literal(String text) { return new MutableComponent(new LiteralContents(text)); }
    static MutableComponent m_237113_(String text) { return literal(text); }
    static MutableComponent m_237119_() { return literal(""); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(new TranslatableContents(key, args)); }
    static MutableComponent m_237115_(String key) { return translatable(key); }
    static MutableComponent m_237110_(String key, Object... args) { return translatable(key, args); }
}
