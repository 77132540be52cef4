// Stand-in for Forge's EventPriority (Forge cannot be had here).
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGH, NORMAL, LOW, LOWEST }
