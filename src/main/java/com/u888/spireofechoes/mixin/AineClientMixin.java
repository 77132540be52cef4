/*
 * Builds Aine's client-side dialogue screen in place of her own one when the local player is in
 * one of this mod's story beats. A player tag for the rescue scene is checked first, then the key
 * of the player's current TCR quest. Each matching case builds a two-node tree and hands it back
 * through the callback, and any other case leaves the original method to run. The leaf option IDs
 * 8884, 8882 and 8883 are the choice values that AineCommonMixin handles on the server, so a
 * change on one side must be matched on the other.
 */
package com.u888.spireofechoes.mixin;

import com.p1nero.dialog_lib.api.component.DialogNode;
import com.p1nero.dialog_lib.client.screen.DialogueScreen;
import com.p1nero.dialog_lib.client.screen.builder.StreamDialogueScreenBuilder;
import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.p1nero.tcrcore.entity.custom.aine_iris.AineEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AineEntity.class, remap = false)
public class AineClientMixin {

    /**
     * 控制 Aine 的客户端对话界面。
     */
    @Inject(method = "getDialogueScreen", at = @At("HEAD"), cancellable = true)
    private void onGetDialogueScreen(CompoundTag compoundTag, CallbackInfoReturnable<DialogueScreen> cir) {
        // With no local player there is nothing to check, so the original screen is used.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        AineEntity aine = (AineEntity) (Object) this;

        // 营救剧情 (玩家带有 aine_rescue_pending 标签时)
        if (player.m_19880_().contains("aine_rescue_pending")) {
            // The rescue tag wins over any quest state: a player who holds the tag and also has
            // the intro quest still gets the rescue scene, because this branch returns first.
            StreamDialogueScreenBuilder builder = new StreamDialogueScreenBuilder(aine, "spireofechoes");

            // 1. 第一段台词
            DialogNode root = new DialogNode(Component.m_237115_("spireofechoes.dialogue.aine.rescue1"));

            // 2. 第二段台词
            DialogNode node2 = new DialogNode(
                    Component.m_237115_("spireofechoes.dialogue.aine.rescue2"),
                    Component.m_237115_("dialogue.spireofechoes.button.continue")
            );

            // 3. 选择
            node2.addLeaf(Component.m_237115_("dialogue.spireofechoes.button.apologize"), 8884);

            root.addChild(node2);
            // Setting the return value cancels the original method, and the return stops the quest
            // checks below from building a second screen.
            cir.setReturnValue(builder.buildWith(root));
            return;
        }

        TCRQuestManager.Quest quest = TCRQuestManager.getCurrentQuest(player);
        if (quest == null) return;

        // Keys are matched by substring, so a key that merely contains a fragment selects that
        // branch. A key matching neither fragment leaves cir untouched and the original screen is
        // built.
        String key = quest.getKey();

        // 对话1：TALK_TO_AINE_INTRO
        if (key != null && key.contains("talk_to_aine_intro")) {
            StreamDialogueScreenBuilder builder = new StreamDialogueScreenBuilder(aine, "spireofechoes");

            // 1. 第一段台词
            DialogNode root = new DialogNode(Component.m_237115_("spireofechoes.dialogue.aine.intro1"));

            // 2. 第二段台词
            DialogNode node2 = new DialogNode(
                    Component.m_237115_("spireofechoes.dialogue.aine.intro2"),
                    Component.m_237115_("dialogue.spireofechoes.button.continue")
            );

            // 3. 选择
            node2.addLeaf(Component.m_237115_("dialogue.spireofechoes.button.dive_in"), 8882);

            root.addChild(node2);
            cir.setReturnValue(builder.buildWith(root));
        }

        // 对话2：TALK_TO_AINE_OUTRO
        else if (key != null && key.contains("talk_to_aine_outro")) {
            StreamDialogueScreenBuilder builder = new StreamDialogueScreenBuilder(aine, "spireofechoes");

            // 1. 第一段台词
            DialogNode root = new DialogNode(Component.m_237115_("spireofechoes.dialogue.aine.outro1"));

            // 2. 第二段台词
            DialogNode node2 = new DialogNode(
                    Component.m_237115_("spireofechoes.dialogue.aine.outro2"),
                    Component.m_237115_("dialogue.spireofechoes.button.continue")
            );

            // 3. 选择
            node2.addLeaf(Component.m_237115_("dialogue.spireofechoes.button.understood"), 8883);

            root.addChild(node2);
            cir.setReturnValue(builder.buildWith(root));
        }
    }
}
