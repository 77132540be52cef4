// Stand-in for Minecraft's EntityDataSerializer (no network here: a type token).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {}
