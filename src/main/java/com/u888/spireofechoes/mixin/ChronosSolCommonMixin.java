/*
 * Turns the two Chronos choice IDs from ChronosSolClientMixin into quest steps on the server. 8880
 * finishes the pre-sediment talk and starts Aine's intro, and 8881 finishes the spire talk and
 * starts the Enia talk. Other IDs reach the original handler.
 */
package com.u888.spireofechoes.mixin;

import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.p1nero.tcrcore.entity.custom.chronos_sol.ChronosSolEntity;
import com.u888.spireofechoes.core.init.ModQuests;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ChronosSolEntity.class, remap = false)
public class ChronosSolCommonMixin {

    @Inject(method = "handleNpcInteraction", at = @At("HEAD"), cancellable = true)
    private void onHandleNpcInteraction(ServerPlayer player, int choice, CallbackInfo ci) {
        // id == 8880: 完成 TALK_TO_CHRONOS_PRE_SEDIMENT，接取 TALK_TO_AINE_INTRO
        if (choice == 8880) {
            TCRQuestManager.Quest currentQuest = ModQuests.TALK_TO_CHRONOS_PRE_SEDIMENT;
            TCRQuestManager.Quest nextQuest = ModQuests.TALK_TO_AINE_INTRO;
            
            // Finishing and starting happen only as a pair. If either quest field is null neither
            // runs, though the talk is still closed and the original handler is skipped.
            if (currentQuest != null && nextQuest != null) {
                currentQuest.finish(player, true);
                nextQuest.start(player, true);
            }

            ((ChronosSolEntity) (Object) this).setConversingPlayer(null);
            ci.cancel();
        } 
        // id == 8881: 完成 TALK_TO_CHRONOS_SPIRE1，接取 TALK_TO_ENIA
        else if (choice == 8881) {
            TCRQuestManager.Quest currentQuest = ModQuests.TALK_TO_CHRONOS_SPIRE1;
            TCRQuestManager.Quest nextQuest = ModQuests.TALK_TO_ENIA;
            
            // The same pairing rule as above applies to the spire quest chain.
            if (currentQuest != null && nextQuest != null) {
                currentQuest.finish(player, true);
                nextQuest.start(player, true);
            }

            ((ChronosSolEntity) (Object) this).setConversingPlayer(null);
            ci.cancel();
        }
    }
}
