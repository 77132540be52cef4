// Stand-in for Minecraft's ComponentContents (the game cannot be had here).
package net.minecraft.network.chat;

public interface ComponentContents { String text(); }
