// Stand-in for Minecraft's Packet (the game cannot be had here): packets are kept, not sent.
package net.minecraft.network.protocol;

public interface Packet<T> {}
