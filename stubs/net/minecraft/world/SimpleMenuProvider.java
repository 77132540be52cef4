// Stand-in for Minecraft's SimpleMenuProvider (the game cannot be had here).
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

public record SimpleMenuProvider(MenuConstructor menuConstructor, Component title) implements MenuProvider {
    public Component m_5446_() { return title; }
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) { return menuConstructor.m_7208_(id, inv, p); }
}
