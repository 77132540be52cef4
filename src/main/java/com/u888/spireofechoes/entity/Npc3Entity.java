/*
 * Defines Silas, a fixed NPC in trials that offers tower difficulty selection and spectating of
 * running tower sessions. On a server-side click it snapshots TowerSessionManager.activeSessions:
 * names of online players go into the dialogue payload by index, and their UUIDs go into the
 * clicking player's persistent data under keys built from the matching spectate command ID. The
 * client builds a root node with a difficulty branch and a spectate branch from that payload.
 * handleNpcInteraction then either records the difficulty, calls tryEnterSpire and finishes
 * ENTER_SPIRE, or resolves the stored UUID to a live session and hands off to becomeSpectator;
 * every path ends by releasing the conversing player.
 */
package com.u888.spireofechoes.entity;

import com.p1nero.dialog_lib.api.component.DialogNode;
import com.p1nero.dialog_lib.api.entity.custom.IEntityNpc;
import com.p1nero.dialog_lib.client.screen.DialogueScreen;
import com.p1nero.dialog_lib.client.screen.builder.StreamDialogueScreenBuilder;
import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.u888.spireofechoes.core.init.ModQuests;
import com.u888.spireofechoes.manager.TowerDifficulty;
import com.u888.spireofechoes.manager.TowerSessionManager;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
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
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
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
 * Npc3 — Silas Blackwood（西拉斯·布莱克伍德）
 * 难度选择 NPC。
 *
 * 对话内含难度选择（EASY/NORMAL/HARD/HELL）与观战选项。
 * 选难度后调用 TowerSessionManager.tryEnterSpire(player, difficulty)。
 */
public class Npc3Entity extends PathfinderMob implements IEntityNpc, GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /** 难度选项 action id */
    private static final int ACTION_EASY   = 10;
    /**
     * IDs 10 to 13 must stay contiguous: the handler tests the range ACTION_EASY..ACTION_HELL and
     * maps 10 through its default branch.
     */
    private static final int ACTION_NORMAL = 11;
    private static final int ACTION_HARD   = 12;
    private static final int ACTION_HELL   = 13;

    /**
     * 观战目标 action id 基底：当前活跃玩家按索引用 ACTION_SPECTATE_BASE + i
     * 标识。
     */
    private static final int ACTION_SPECTATE_BASE = 100;
    /** 名单为空时的返回选项 */
    private static final int ACTION_SPECTATE_BACK = 99;

    public Npc3Entity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8099_() {
        // Priority 1 look goal toward players within 15.0f with chance 1.0f; unlike Npc2Entity, no
        // yaw is forced, so the NPC keeps turning toward nearby players.
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 15.0f, 1.0f));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    protected void m_7324_(Entity entity) {}

    @Override
    public void m_5997_(double x, double y, double z) {}

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) { return false; }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // 每 5 秒检查一次位置
        if (this.f_19797_ % 100 == 0) {
            if (!this.m_9236_().m_5776_()) {
                ResourceLocation dimId = this.m_9236_().m_46472_().m_135782_();
                // Any dimension whose path contains "trials" qualifies, regardless of namespace.
                if (dimId.m_135815_().contains("trials")) {
                    // 硬编码目标位置 (6357, 73, 5422)
                    double targetX = 6357.5;
                    double targetY = 73.0;
                    double targetZ = 5422.5;

                    double distance = this.m_20275_(targetX, targetY, targetZ);

                    // Drift up to 4.0 is ignored; beyond it the NPC is snapped back and its motion
                    // cleared.
                    if (distance > 4.0) {
                        this.m_6021_(targetX, targetY, targetZ);
                        this.m_20334_(0, 0, 0);
                    }
                }
            }
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, state -> {
            state.getController().setAnimation(RawAnimation.begin().thenLoop("normal"));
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
            // 把当前所有活跃玩家推到 dialogue 数据里，让 NPC 端 UI 渲染观战选项。
            CompoundTag data = new CompoundTag();
            int count = 0;
            // count only advances for players found online, so names use indices 0..count-1 with
            // no gaps; for example, two sessions with one owner offline yield ActivePlayerName_0,
            // SpectateTarget_100 and ActivePlayerCount 1.
            for (UUID uuid : TowerSessionManager.activeSessions.keySet()) {
                ServerPlayer activePlayer = serverPlayer.f_8924_.m_6846_().m_11259_(uuid);
                if (activePlayer == null) continue;
                data.m_128359_("ActivePlayerName_" + count, activePlayer.m_6302_());
                // The UUID is stored on the clicking player under the same ID its spectate leaf
                // will carry, because the returned command is only an int; this method only writes
                // keys, so the handler re-checks that the session is still active.
                serverPlayer.getPersistentData().m_128362_(
                        "SpectateTarget_" + (ACTION_SPECTATE_BASE + count),
                        activePlayer.m_20148_());
                count++;
            }
            // Written after the loop so the client knows how many ActivePlayerName_ entries to
            // read.
            data.m_128405_("ActivePlayerCount", count);
            sendDialogTo(serverPlayer, data);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public DialogueScreen getDialogueScreen(CompoundTag data) {
        // Client-only; everything shown about active players comes from the payload built in
        // m_6071_, not from live state.
        StreamDialogueScreenBuilder builder = new StreamDialogueScreenBuilder(this, "spireofechoes");

        // 根节点：开场白
        DialogNode rootNode = new DialogNode(
                Component.m_237115_("dialogue.spireofechoes.silas.greeting"),
                Component.m_237119_());

        // 难度选择节点（一组并列 child）
        DialogNode difficultyNode = new DialogNode(
                Component.m_237115_("dialogue.spireofechoes.silas.difficulty_pick"),
                Component.m_237115_("dialogue.spireofechoes.silas.start_battle"));

        // Four parallel leaves under one node; their IDs are the range the handler turns into a
        // TowerDifficulty.
        difficultyNode.addLeaf(Component.m_237115_("dialogue.spireofechoes.silas.easy"),   ACTION_EASY);
        difficultyNode.addLeaf(Component.m_237115_("dialogue.spireofechoes.silas.normal"), ACTION_NORMAL);
        difficultyNode.addLeaf(Component.m_237115_("dialogue.spireofechoes.silas.hard"),   ACTION_HARD);
        difficultyNode.addLeaf(Component.m_237115_("dialogue.spireofechoes.silas.hell"),   ACTION_HELL);

        rootNode.addChild(difficultyNode);

        // 观战节点：选项由当前在战斗玩家决定。
        int activeCount = data.m_128451_("ActivePlayerCount");
        MutableComponent spectatePrompt = activeCount > 0
                ? Component.m_237115_("dialogue.spireofechoes.silas.spectate_prompt")
                : Component.m_237115_("dialogue.spireofechoes.silas.spectate_empty");
        DialogNode spectateNode = new DialogNode(
                spectatePrompt,
                Component.m_237115_("dialogue.spireofechoes.silas.watch_battle"));
        if (activeCount > 0) {
            // Leaf ID ACTION_SPECTATE_BASE + i mirrors the key written for index i on the server,
            // e.g. i = 0 gives 100 and reads SpectateTarget_100.
            for (int i = 0; i < activeCount; i++) {
                String playerName = data.m_128461_("ActivePlayerName_" + i);
                spectateNode.addLeaf(
                        Component.m_237110_("dialogue.spireofechoes.silas.spectate_player", playerName),
                        ACTION_SPECTATE_BASE + i);
            }
        } else {
            spectateNode.addLeaf(
                    Component.m_237115_("dialogue.spireofechoes.silas.back"),
                    ACTION_SPECTATE_BACK);
        }
        rootNode.addChild(spectateNode);

        return builder.buildWith(rootNode);
    }

    @Override
    public void handleNpcInteraction(ServerPlayer player, int command) {
        // Difficulty commands first; the switch covers 11 to 13 explicitly, and 10 falls to the
        // default EASY.
        if (command >= ACTION_EASY && command <= ACTION_HELL) {
            // 来自难度选项：直接进入塔
            TowerDifficulty difficulty = switch (command) {
                case ACTION_NORMAL -> TowerDifficulty.NORMAL;
                case ACTION_HARD   -> TowerDifficulty.HARD;
                case ACTION_HELL   -> TowerDifficulty.HELL;
                default            -> TowerDifficulty.EASY;
            };

            // 1) 记录所选难度
            TowerSessionManager.setPlayerDifficulty(player, difficulty);
            // 2) 进入塔
            TowerSessionManager.tryEnterSpire(player, difficulty);
            // 完成 ENTER_SPIRE 任务
            if (ModQuests.ENTER_SPIRE != null
                    && TCRQuestManager.hasQuest(player, ModQuests.ENTER_SPIRE)) {
                ModQuests.ENTER_SPIRE.finish(player, true);
            }
        } else if (command >= ACTION_SPECTATE_BASE && command < ACTION_SPECTATE_BASE + 100) {
            // 来自观战选项：根据 NBT 里登记的目标 UUID 找到 ServerPlayer，调 TowerSessionManager
            String key = "SpectateTarget_" + command;
            if (player.getPersistentData().m_128441_(key)) {
                UUID targetUuid = player.getPersistentData().m_128342_(key);
                ServerPlayer target =
                        player.f_8924_.m_6846_().m_11259_(targetUuid);
                // The target must still be online and still present in activeSessions, because the
                // session may have ended since the dialogue was opened.
                if (target != null && TowerSessionManager.activeSessions.containsKey(targetUuid)) {
                    TowerSessionManager.becomeSpectator(player, target);
                } else {
                    player.m_213846_(Component.m_237115_("spireofechoes.message.spectate_target_gone"));
                }
            }
        }
        // ACTION_SPECTATE_BACK 不做任何动作，对话关闭

        this.setConversingPlayer(null);
    }
}
