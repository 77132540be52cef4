// Stand-in for what The Casket of Reveries' dialogue NPCs share (the mod cannot be had here): right-click opens the dialogue, a one-line default dialogue, any choice ends the talk.
package com.p1nero.tcrcore.entity.custom;

import com.p1nero.dialog_lib.api.component.DialogNode;
import com.p1nero.dialog_lib.api.entity.custom.IEntityNpc;
import com.p1nero.dialog_lib.client.screen.DialogueScreen;
import com.p1nero.dialog_lib.client.screen.builder.StreamDialogueScreenBuilder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TCRNpcEntity extends PathfinderMob implements IEntityNpc {
    final String name;
    protected TCRNpcEntity(EntityType<? extends PathfinderMob> type, Level level, String name) { super(type, level); this.name = name; }
    @Override public InteractionResult m_6071_(Player player, InteractionHand hand) { if (hand == InteractionHand.MAIN_HAND && player instanceof ServerPlayer sp) sendDialogTo(sp, new CompoundTag()); return InteractionResult.CONSUME; }

    public DialogueScreen getDialogueScreen(CompoundTag data) {
        DialogNode root = new DialogNode(Component.m_237115_("dialog.tcrcore." + name));
        root.addLeaf(Component.m_237115_("dialog.tcrcore.bye"), 0);
        return new StreamDialogueScreenBuilder(this, "tcrcore").buildWith(root);
    }

    public void handleNpcInteraction(ServerPlayer player, int code) { setConversingPlayer(null); }
}
