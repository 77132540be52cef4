// Stand-in for Minecraft's Stat (the game cannot be had here).
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {}
