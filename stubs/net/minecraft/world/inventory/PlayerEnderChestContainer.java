// Stand-in for Minecraft's PlayerEnderChestContainer (the game cannot be had here).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class PlayerEnderChestContainer extends SimpleContainer { public PlayerEnderChestContainer() { super(27); } }
