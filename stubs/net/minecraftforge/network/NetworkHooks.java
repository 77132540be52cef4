// Stand-in for Forge's NetworkHooks (Forge cannot be had here): the open-screen message is kept on the player; the local client builds its menu from the extra data and opens the screen.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    public record OpenContainer(int windowId, AbstractContainerMenu menu, Component name, FriendlyByteBuf additionalData) {}
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) { FriendlyByteBuf buf = new FriendlyByteBuf().m_130064_(pos); player.m_5893_(provider).ifPresent(id -> { player.packets.add(new OpenContainer(id, player.f_36096_, provider.m_5446_(), buf)); LocalPlayer c = Minecraft.m_91087_().f_91074_; if (c != null && c.server == player) MenuScreens.open(player.f_36096_.getType().create(id, c.m_150109_(), buf), c.m_150109_(), provider.m_5446_()); }); }
}
