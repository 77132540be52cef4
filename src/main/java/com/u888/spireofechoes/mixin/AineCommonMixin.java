/*
 * Handles on the server the dialogue choices that AineClientMixin's screens send back, cutting in
 * before Aine's own handler. Choice 8884 ends the rescue scene. Choice 8882 moves the player from
 * the intro quest into the sediment rift quest, with a built entrance and an item. Choice 8883
 * moves them from the outro quest to the next Chronos talk plus a set of boss quests. Each of
 * these three choices clears Aine's conversing player and cancels the original handler, and any
 * other value runs it unchanged.
 */
package com.u888.spireofechoes.mixin;

import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.p1nero.tcrcore.entity.custom.aine_iris.AineEntity;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.ModQuests;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AineEntity.class, remap = false)
public class AineCommonMixin {

    /**
     * 拦截 Aine 的交互事件，并根据选项触发对应的任务流转逻辑。
     */
    @Inject(method = "handleNpcInteraction", at = @At("HEAD"), cancellable = true)
    private void onHandleNpcInteraction(ServerPlayer player, int choice, CallbackInfo ci) {


        if (choice == 8884) {
            // 移除临时标签，Client 端不再显示营救台词
            player.m_20137_("aine_rescue_pending");
            ((AineEntity) (Object) this).setConversingPlayer(null);
            ci.cancel();
        }
        // ID 8882：完成 TALK_TO_AINE_INTRO，添加 sediment_unlocked 标签，接取 OPEN_SEDIMENT_RIFT
        else if (choice == 8882) {
            // If this quest field is null, none of the steps below run, yet the conversation is
            // still closed and the original handler is still skipped.
            TCRQuestManager.Quest currentQuest = ModQuests.TALK_TO_AINE_INTRO;
            if (currentQuest != null) {
                currentQuest.finish(player, true);

                // 解除沉积层锁定
                player.m_20049_("sediment_unlocked");

                // 在固定坐标放置入口方块
                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    // The entrance is a plus of five blocks one layer below this top block. With
                    // the top at (-106, 80, -126), the others land at y 79 on x/z (-106, -126),
                    // (-106, -127), (-106, -125), (-105, -126) and (-107, -126). Nothing is placed
                    // when the player's level is not a ServerLevel.
                    BlockPos sealTop = new BlockPos(-106, 80, -126);

                    // 顶部中心 (哭泣的黑曜石)
                    serverLevel.m_7731_(sealTop, Blocks.f_50723_.m_49966_(), 3);

                    // 正下方 (黑曜石)
                    serverLevel.m_7731_(new BlockPos(sealTop.m_123341_(), sealTop.m_123342_() - 1, sealTop.m_123343_()), Blocks.f_50080_.m_49966_(), 3);

                    // 四周边界 (黑曜石)
                    serverLevel.m_7731_(new BlockPos(sealTop.m_123341_(), sealTop.m_123342_() - 1, sealTop.m_123343_() - 1), Blocks.f_50080_.m_49966_(), 3); // 北(North)
                    serverLevel.m_7731_(new BlockPos(sealTop.m_123341_(), sealTop.m_123342_() - 1, sealTop.m_123343_() + 1), Blocks.f_50080_.m_49966_(), 3); // 南(South)
                    serverLevel.m_7731_(new BlockPos(sealTop.m_123341_() + 1, sealTop.m_123342_() - 1, sealTop.m_123343_()), Blocks.f_50080_.m_49966_(), 3); // 东(East)
                    serverLevel.m_7731_(new BlockPos(sealTop.m_123341_() - 1, sealTop.m_123342_() - 1, sealTop.m_123343_()), Blocks.f_50080_.m_49966_(), 3); // 西(West)
                }

                // 赠送 SEDIMENT_SPARK（背包满时掉落在地），然后开始 OPEN_SEDIMENT_RIFT
                ItemStack sparkStack = new ItemStack(ItemInit.SEDIMENT_SPARK.get());
                // A false result from the add call means the stack did not go into the inventory,
                // and that same stack object is then dropped by the player.
                if (!player.m_150109_().m_36054_(sparkStack)) {
                    player.m_36176_(sparkStack, false);
                }

                // A null rift quest only skips this start; by this point the intro is already
                // finished, and the tag and blocks are already placed.
                if (ModQuests.OPEN_SEDIMENT_RIFT != null) {
                    ModQuests.OPEN_SEDIMENT_RIFT.start(player, true);
                }
            }

            ((AineEntity) (Object) this).setConversingPlayer(null);
            ci.cancel();
        }

        // ID 8883：完成 TALK_TO_AINE_OUTRO，开始 TALK_TO_CHRONOS_SPIRE1
        else if (choice == 8883) {
            TCRQuestManager.Quest currentQuest = ModQuests.TALK_TO_AINE_OUTRO;
            TCRQuestManager.Quest nextQuest = ModQuests.TALK_TO_CHRONOS_SPIRE1;
            // Both quests must exist, or nothing is finished or started. The six boss quests are
            // started with the flag false, unlike the true passed for the main chain, and each one
            // is skipped on its own when it is null.
            if (currentQuest != null && nextQuest != null) {
                currentQuest.finish(player, true);
                nextQuest.start(player, true);
                
                // 同时开始各 Boss 击杀任务
                if (ModQuests.KILL_INFERNAL_DRAGON != null) ModQuests.KILL_INFERNAL_DRAGON.start(player, false);
                if (ModQuests.KILL_SANDWORM != null) ModQuests.KILL_SANDWORM.start(player, false);
                if (ModQuests.KILL_UNDERWORLD_KNIGHT != null) ModQuests.KILL_UNDERWORLD_KNIGHT.start(player, false);
                if (ModQuests.KILL_KRAKEN != null) ModQuests.KILL_KRAKEN.start(player, false);
                if (ModQuests.KILL_QILPOTH_1 != null) ModQuests.KILL_QILPOTH_1.start(player, false);
                if (ModQuests.KILL_QILPOTH_2 != null) ModQuests.KILL_QILPOTH_2.start(player, false);
            }

            ((AineEntity) (Object) this).setConversingPlayer(null);
            ci.cancel();
        }
    }
}
