// Stand-in for Minecraft's Font (the game cannot be had here).
package net.minecraft.client.gui;

public class Font {}
