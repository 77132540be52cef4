// Stand-in for Minecraft's TranslatableContents (the game cannot be had here): no language is loaded, so its text is the key.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record TranslatableContents(String getKey, Object[] getArgs) implements ComponentContents {
    public String text() { return getKey; }
}
