// Stand-in for The Casket of Reveries' Aine (the mod cannot be had here): a dialogue NPC.
package com.p1nero.tcrcore.entity.custom.aine_iris;

import com.p1nero.dialog_lib.client.screen.DialogueScreen;
import com.p1nero.tcrcore.entity.custom.TCRNpcEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class AineEntity extends TCRNpcEntity {
    public AineEntity(EntityType<? extends PathfinderMob> type, Level level) { super(type, level, "aine"); }
    // Declared here: the mod's mixins inject into these two by name.
    @Override public DialogueScreen getDialogueScreen(CompoundTag data) { return super.getDialogueScreen(data); }
    @Override public void handleNpcInteraction(ServerPlayer player, int code) { super.handleNpcInteraction(player, code); }
}
