/*
 * Replaces Chronos Sol's client dialogue screen while the local player's current TCR quest is one
 * of two Chronos talks this mod inserts. Each case builds a two-node tree whose final option
 * carries choice 8880 or 8881, which ChronosSolCommonMixin turns into quest changes on the server.
 * With no player, no quest, or a key matching neither fragment, the callback is left alone and the
 * original screen is built.
 */
package com.u888.spireofechoes.mixin;

import com.p1nero.dialog_lib.api.component.DialogNode;
import com.p1nero.dialog_lib.client.screen.DialogueScreen;
import com.p1nero.dialog_lib.client.screen.builder.StreamDialogueScreenBuilder;
import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.p1nero.tcrcore.entity.custom.chronos_sol.ChronosSolEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ChronosSolEntity.class, remap = false)
public class ChronosSolClientMixin {

    @Inject(method = "getDialogueScreen", at = @At("HEAD"), cancellable = true)
    private void onGetDialogueScreen(CompoundTag compoundTag, CallbackInfoReturnable<DialogueScreen> cir) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        
        ChronosSolEntity solEntity = (ChronosSolEntity) (Object) this;
        
        TCRQuestManager.Quest quest = TCRQuestManager.getCurrentQuest(player);
        // Without a current quest, neither talk applies.
        if (quest == null) return;
        
        // A key containing both fragments would get the pre-sediment talk, since that branch is
        // tested first and returns.
        String key = quest.getKey();
        
        // 对话1：TALK_TO_CHRONOS_PRE_SEDIMENT
        if (key != null && key.contains("talk_to_chronos_pre_sediment")) {
            StreamDialogueScreenBuilder builder = new StreamDialogueScreenBuilder(solEntity, "spireofechoes");
            
            // 根节点：第一段台词
            DialogNode root = new DialogNode(Component.m_237115_("spireofechoes.dialogue.chronos.pre_sediment1"));
            
            // 第二段台词
            DialogNode node2 = new DialogNode(
                    Component.m_237115_("spireofechoes.dialogue.chronos.pre_sediment2"),
                    Component.m_237115_("dialogue.spireofechoes.button.continue")
            );
            
            // 选择
            node2.addLeaf(Component.m_237115_("dialogue.spireofechoes.button.understood"), 8880); // 8880 自定义 ID
            // The tree is root, then node2, then one leaf, and the leaf's ID is the only value the
            // server handler acts on.
            root.addChild(node2);
            
            cir.setReturnValue(builder.buildWith(root));
            return;
        }

        // 对话2：TALK_TO_CHRONOS_SPIRE1
        if (key != null && key.contains("talk_to_chronos_spire1")) {
            StreamDialogueScreenBuilder builder = new StreamDialogueScreenBuilder(solEntity, "spireofechoes");
            
            // 根节点：第一段台词
            DialogNode root = new DialogNode(Component.m_237115_("spireofechoes.dialogue.chronos.spire1"));
            
            // 第二段台词
            DialogNode node2 = new DialogNode(
                    Component.m_237115_("spireofechoes.dialogue.chronos.spire2"),
                    Component.m_237115_("dialogue.spireofechoes.button.continue")
            );
            
            // 选择
            node2.addLeaf(Component.m_237115_("dialogue.spireofechoes.button.listen"), 8881); // 8881 自定义 ID
            root.addChild(node2);
            
            // No return is needed here because this is the last check; setting the return value
            // alone stops the original screen.
            cir.setReturnValue(builder.buildWith(root));
        }
    }
}
