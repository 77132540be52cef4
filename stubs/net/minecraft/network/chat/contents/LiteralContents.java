// Stand-in for Minecraft's LiteralContents (the game cannot be had here).
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String text) implements ComponentContents {}
