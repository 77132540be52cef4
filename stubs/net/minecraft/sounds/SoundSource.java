// Stand-in for Minecraft's SoundSource (the game cannot be had here).
package net.minecraft.sounds;

/**
 * There are fewer constants than in Minecraft's SoundSource, so ordinals and values() differ from
 * it.
 */
public enum SoundSource { RECORDS, HOSTILE, NEUTRAL, PLAYERS, BLOCKS }
