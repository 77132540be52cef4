/*
 * Defines Yura, a story NPC that stays pinned to a fixed spot in the trials dimension, cannot be
 * hurt or pushed, and plays one looping idle animation. A main-hand click on the server sends an
 * empty dialogue payload; the client then builds a straight seven-line conversation whose final
 * button returns ACTION_SURVIVE. handleNpcInteraction receives that command on the server,
 * finishes TALK_TO_YURA only if it is the player's current quest, starts the follow-up quests
 * ENTER_SPIRE and TALK_TO_CHRONOS_9 when they are not already held, and always releases the
 * conversing player.
 */
package com.u888.spireofechoes.entity;

import com.p1nero.dialog_lib.api.component.DialogNode;
import com.p1nero.dialog_lib.api.entity.custom.IEntityNpc;
import com.p1nero.dialog_lib.client.screen.DialogueScreen;
import com.p1nero.dialog_lib.client.screen.builder.StreamDialogueScreenBuilder;
import com.p1nero.tcrcore.capability.PlayerDataManager;
import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.p1nero.tcrcore.capability.TCRQuests;
import com.u888.spireofechoes.core.init.ModQuests;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Npc2 — Yura Thorne（尤拉·索恩）
 * 剧情对话NPC。在 trials 维度中被固定在原位，不会消失也不受伤害。
 */
public class Npc2Entity extends PathfinderMob implements IEntityNpc, GeoEntity {

    /**
     * Per-entity GeckoLib animation state returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Must equal the leaf ID added on line7Node and the value tested in handleNpcInteraction; it
     * is the only command this NPC acts on.
     */
    private static final int ACTION_SURVIVE = 1;

    public Npc2Entity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Attribute defaults for this entity type; the second value, 0.0, is shared by Npc3Entity,
     * whose tick code likewise keeps it in place.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    // 不会被刷怪规则剔除
    @Override public boolean m_6785_(double distanceToClosestPlayer) { return false; }

    // 免疫任何伤害
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }

    // 免疫推力
    @Override public boolean m_6094_() { return false; }
    /**
     * Empty bodies drop these inherited calls, so the immunity above also covers these two entry
     * points.
     */
    @Override protected void m_7324_(Entity entity) {}
    @Override public void m_5997_(double x, double y, double z) {}

    /**
     * Server-side position lock: any drift from the spot is corrected at most once per hundred
     * ticks.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        // Runs only when f_19797_ is a multiple of 100, keeping the check cheap while still
        // pulling the NPC back within a short delay.
        if (this.f_19797_ % 100 == 0) {
            // Same server-only gate that m_6071_ uses, so the client never moves the entity on its
            // own.
            if (!this.m_9236_().m_5776_()) {
                ResourceLocation dimId = this.m_9236_().m_46472_().m_135782_();
                // Substring match on the path only, so a dimension path such as "trials" or
                // "old_trials" in any namespace triggers the lock, while other dimensions leave
                // the NPC free.
                if (dimId.m_135815_().contains("trials")) {
                    // The .5 offsets centre the NPC on block (6346, 5535), the same X and Z as the
                    // TALK_TO_YURA tracking position (6346, 76, 5535).
                    double targetX = 6346.5;
                    double targetY = 73.0;
                    double targetZ = 5535.5;
                    float targetYaw = -90.0f;

                    double distance = this.m_20275_(targetX, targetY, targetZ);

                    // Small deviations up to 4.0 are tolerated, so the NPC is not snapped every
                    // cycle.
                    if (distance > 4.0) {
                        // Moves to the target, applies targetYaw and pitch 0.0f through the
                        // rotation setters, and clears motion with three zeros so the NPC faces
                        // the same way after every reset.
                        this.m_6021_(targetX, targetY, targetZ);
                        this.m_146922_(targetYaw);
                        this.m_146926_(0.0f);
                        this.m_5616_(targetYaw);
                        this.m_5618_(targetYaw);
                        this.m_20334_(0, 0, 0);
                    }
                }
            }
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller with transition 0 that always loops "idle" and never stops.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> {
            state.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!this.m_9236_().m_5776_()
                && hand == InteractionHand.MAIN_HAND
                && player instanceof ServerPlayer serverPlayer) {
            // Yura's dialogue reads nothing from the payload, so an empty tag is sent.
            CompoundTag data = new CompoundTag();
            sendDialogTo(serverPlayer, data);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Client-only conversation builder; the server side only sees the command ID of the leaf
     * chosen.
     */
    @Override
    @OnlyIn(Dist.CLIENT)
    public DialogueScreen getDialogueScreen(CompoundTag data) {
        StreamDialogueScreenBuilder builder = new StreamDialogueScreenBuilder(this, "spireofechoes");

        DialogNode line1Node = new DialogNode(Component.m_237115_("dialogue.spireofechoes.yura.line1"),
                Component.m_237119_());
        DialogNode line2Node = new DialogNode(Component.m_237115_("dialogue.spireofechoes.yura.line2"),
                Component.m_237115_("dialogue.spireofechoes.button.listen"));
        DialogNode line3Node = new DialogNode(Component.m_237115_("dialogue.spireofechoes.yura.line3"),
                Component.m_237115_("dialogue.spireofechoes.button.continue"));
        DialogNode line4Node = new DialogNode(Component.m_237115_("dialogue.spireofechoes.yura.line4"),
                Component.m_237115_("dialogue.spireofechoes.button.continue"));
        DialogNode line5Node = new DialogNode(Component.m_237115_("dialogue.spireofechoes.yura.line5"),
                Component.m_237115_("dialogue.spireofechoes.button.continue"));
        DialogNode line6Node = new DialogNode(Component.m_237115_("dialogue.spireofechoes.yura.line6"),
                Component.m_237115_("dialogue.spireofechoes.button.continue"));
        DialogNode line7Node = new DialogNode(Component.m_237115_("dialogue.spireofechoes.yura.line7"),
                Component.m_237115_("dialogue.spireofechoes.button.continue"));

        // The last node ends in the single leaf whose ID, ACTION_SURVIVE, reaches
        // handleNpcInteraction.
        line7Node.addLeaf(Component.m_237115_("dialogue.spireofechoes.button.survive"), ACTION_SURVIVE);

        // Links the nodes into a chain 1 → 2 → … → 7 with no branches, so every path ends on the
        // survive leaf.
        line6Node.addChild(line7Node);
        line5Node.addChild(line6Node);
        line4Node.addChild(line5Node);
        line3Node.addChild(line4Node);
        line2Node.addChild(line3Node);
        line1Node.addChild(line2Node);

        return builder.buildWith(line1Node);
    }

    /**
     * Server callback for the chosen leaf; any command other than ACTION_SURVIVE does nothing
     * except end the conversation.
     */
    public void handleNpcInteraction(ServerPlayer player, int command) {
        if (command == ACTION_SURVIVE) {
            int currentQuestId = PlayerDataManager.currentQuestId.getInt(player);
            // The null check covers the case where ModQuests.init() has not run; the quest only
            // counts while it is the player's current one, so choosing "survive" a second time
            // does nothing.
            boolean isOnYuraQuest = ModQuests.TALK_TO_YURA != null && currentQuestId == ModQuests.TALK_TO_YURA.getId();

            if (isOnYuraQuest) {
                ModQuests.TALK_TO_YURA.finish(player, true);

                // Starts ENTER_SPIRE only if the player neither holds nor has finished it, so
                // repeating the talk cannot restart it.
                if (ModQuests.ENTER_SPIRE != null
                        && !TCRQuestManager.hasQuest(player, ModQuests.ENTER_SPIRE)
                        && !ModQuests.ENTER_SPIRE.isFinished(player)) {
                    ModQuests.ENTER_SPIRE.start(player, false);
                }

                // If TALK_TO_CHRONOS_9 is new it is started with true; if the player already holds
                // it, it is instead made the current quest; if it is finished, nothing happens.
                if (TCRQuests.TALK_TO_CHRONOS_9 != null
                        && !TCRQuestManager.hasQuest(player, TCRQuests.TALK_TO_CHRONOS_9)
                        && !TCRQuests.TALK_TO_CHRONOS_9.isFinished(player)) {
                    TCRQuests.TALK_TO_CHRONOS_9.start(player, true);
                } else if (TCRQuestManager.hasQuest(player, TCRQuests.TALK_TO_CHRONOS_9)) {
                    TCRQuestManager.setCurrentQuest(player, TCRQuests.TALK_TO_CHRONOS_9);
                }

                // The completion message is sent only on the quest path, never for a "survive"
                // choice made outside the quest.
                player.m_213846_(Component.m_237115_("spireofechoes.message.yura_complete"));
            }
        }

        // Runs for every command so the NPC is always released from the conversation.
        this.setConversingPlayer(null);
    }
}
