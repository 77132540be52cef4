// Stand-in for dialog_lib's dialogue NPC (the mod cannot be had here).
package com.p1nero.dialog_lib.api.entity.custom;

import com.p1nero.dialog_lib.client.screen.DialogueScreen;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public interface IEntityNpc {
    Map<IEntityNpc, Player> CONVERSING = new WeakHashMap<>();
    DialogueScreen getDialogueScreen(CompoundTag data);
    void handleNpcInteraction(ServerPlayer player, int code);
    default void setConversingPlayer(Player player) { CONVERSING.put(this, player); }
    default Player getConversingPlayer() { return CONVERSING.get(this); }
    default void sendDialogTo(ServerPlayer player, CompoundTag data) { setConversingPlayer(player); Minecraft.m_91087_().m_91152_(getDialogueScreen(data)); }
}
