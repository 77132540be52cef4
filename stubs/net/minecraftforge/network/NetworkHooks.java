// Stand-in for Forge's NetworkHooks (Forge cannot be had here): the open-screen message is kept on the player.
package net.minecraftforge.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    public record OpenContainer(int windowId, AbstractContainerMenu menu, Component name, FriendlyByteBuf additionalData) {}
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) { FriendlyByteBuf buf = new FriendlyByteBuf().m_130064_(pos); player.m_5893_(provider).ifPresent(id -> player.packets.add(new OpenContainer(id, player.f_36096_, provider.m_5446_(), buf))); }
}
