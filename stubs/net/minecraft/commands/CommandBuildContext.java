// Stand-in for Minecraft's CommandBuildContext (the game cannot be had here).
package net.minecraft.commands;

public interface CommandBuildContext {}
