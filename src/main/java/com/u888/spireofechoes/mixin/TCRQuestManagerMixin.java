/*
 * Hooks TCR's quest manager to register this mod's quests and to reroute one of its quests. After
 * TCR's init, ModQuests.init runs. Each later startQuest call for a key containing
 * talk_to_chronos_9 is held back until the player has finished TALK_TO_CHRONOS_SPIRE1, with the
 * pre-sediment talk started in its place.
 */
package com.u888.spireofechoes.mixin;

import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.u888.spireofechoes.core.init.ModQuests;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TCRQuestManager.class, remap = false)
public class TCRQuestManagerMixin {

    @Inject(method = "init", at = @At("TAIL"), remap = false)
    private static void onTcrInitTail(CallbackInfo ci) {
        // Catching Throwable keeps a failure here from breaking TCR's own init; the error is only
        // printed.
        try {
            ModQuests.init();
        } catch (Throwable e) {
            System.err.println("[SpireOfEchoes] Failed to initialize ModQuests during TCRQuestManager init!");
            e.printStackTrace();
        }
    }

    @Inject(method = "startQuest(Lnet/minecraft/server/level/ServerPlayer;Lcom/p1nero/tcrcore/capability/TCRQuestManager$Quest;Z)V", at = @At("HEAD"), cancellable = true)
    private static void onStartQuest(ServerPlayer player, TCRQuestManager.Quest quest, boolean sync, CallbackInfo ci) {
        if (quest == null || quest.getKey() == null) return;
        
        // 拦截 TALK_TO_CHRONOS_9，强制拆分成两个对话
        if (!quest.getKey().contains("talk_to_chronos_9")) return;
        
        TCRQuestManager.Quest preSedimentQuest = ModQuests.TALK_TO_CHRONOS_PRE_SEDIMENT;
        TCRQuestManager.Quest spire1Quest = ModQuests.TALK_TO_CHRONOS_SPIRE1;
        
        // If either quest field is null, TALK_TO_CHRONOS_9 starts as normal.
        if (preSedimentQuest == null || spire1Quest == null) return;
        
        // 如果第二段都还没做完
        if (!spire1Quest.isFinished(player)) {
            // 如果第一段还没有开始且没有做完，则强制开始第一段
            if (!TCRQuestManager.hasQuest(player, preSedimentQuest) && !preSedimentQuest.isFinished(player)) {
                // Example: a player who already holds or has finished the pre-sediment talk gets
                // no restart here, yet TALK_TO_CHRONOS_9 is still cancelled.
                preSedimentQuest.start(player, true);
            }
            // 取消原本要开始的 TALK_TO_CHRONOS_9
            ci.cancel();
        }
    }
}
