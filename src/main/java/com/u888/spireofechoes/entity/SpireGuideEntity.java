/*
 * Spire guide NPC that stands still, cannot be pushed, reports no damage, and offers a key through
 * a two-step dialogue. A right-click on the server sends the player's current quest ID to the
 * client, and getDialogueScreen uses it to pick which dialogue branch to build. The chosen leaf
 * sends a command back to handleNpcInteraction, which re-reads the quest ID on the server and then
 * hands out the key. The key comes either by finishing the talk quest or by spending one proof
 * item. ANIM_STATE is the one piece of synced state that the server writes and the client
 * animation controller reads every frame.
 */
package com.u888.spireofechoes.entity;

import com.p1nero.dialog_lib.api.component.DialogNode;
import com.p1nero.dialog_lib.api.entity.custom.IEntityNpc;
import com.p1nero.dialog_lib.client.screen.DialogueScreen;
import com.p1nero.dialog_lib.client.screen.builder.StreamDialogueScreenBuilder;
import com.p1nero.tcrcore.capability.PlayerDataManager;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.ModQuests;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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

public class SpireGuideEntity extends PathfinderMob implements IEntityNpc, GeoEntity {

    /**
     * 动画状态同步键，客户端会读取这个值来播放对应的 JSON 动画
     * 0 = idle（待机），1 = talk（说话/点头）
     */
    private static final EntityDataAccessor<Integer> ANIM_STATE = SynchedEntityData.m_135353_(
            SpireGuideEntity.class,
            EntityDataSerializers.f_135028_);

    /**
     * GeckoLib 动画系统必须使用的缓存实例
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    //用于检测交互的玩家
    private Player conversingPlayer;

    //对话选项返回值：领取钥匙 / 返回
    private static final int ACTION_ACCEPT_KEY = 13;
    private static final int ACTION_BACK = 99;

    /**
     * Nothing extra happens at construction; attributes come from createAttributes and goals from
     * the goal-registration override.
     */
    public SpireGuideEntity(EntityType<? extends PathfinderMob> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the synced animation key with 0 so a freshly spawned guide starts in the idle
        // loop.
        this.f_19804_.m_135372_(ANIM_STATE, 0);
    }

    //基础属性，不移动且免疫击退
    public static AttributeSupplier.Builder createAttributes() {
        // The values set are 100.0, 0.0 and 1.0 on top of the base mob attributes.
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8099_() {
        // The only goal registered is a look-at-player goal at priority 1 with an 8.0 range, so
        // the guide turns its head but has no movement goals.
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
    }

    @Override
    public boolean m_6785_(double pDistanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource pSource, float pAmount) {
        // Returns false for every damage source and amount, ignoring both arguments.
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    // 禁用推挤：玩家碰到 Enia 时不会互相推开。
    @Override
    protected void m_7324_(Entity pEntity) {
    }

    // 禁用外力推动，保持原位。
    @Override
    public void m_5997_(double x, double y, double z) {
    }

    @Override
    public void m_8119_() {
        // The base tick runs first, then the position check.
        super.m_8119_();
        //每5秒检查一次位置，如果Enia飞出Spire区域，强制拉回
        if (this.f_19797_ % 100 == 0 && !this.m_9236_().m_5776_()) {
            // The pull-back only applies in a dimension whose ID path contains "trials"; elsewhere
            // the guide is never relocated.
            if (this.m_9236_().m_46472_().m_135782_().m_135815_().contains("trials")) {
                //Spire区域中心
                final double SPIRE_CENTER_X = 6354.5;
                final double SPIRE_CENTER_Y = 74.0;
                final double SPIRE_CENTER_Z = 5551.5;
                final float ENIA_YAW = 180.0F;
                double distance = this.m_20275_(SPIRE_CENTER_X, SPIRE_CENTER_Y, SPIRE_CENTER_Z);
                // Example: a guide knocked to X 6360.5 sits 6 blocks from the centre, well past
                // 4.0, so it is moved back, its rotations are reset to a 180 yaw and 0 pitch, and
                // its motion is zeroed.
                if (distance > 4.0D) {
                    this.m_6021_(SPIRE_CENTER_X, SPIRE_CENTER_Y, SPIRE_CENTER_Z);
                    this.m_146922_(ENIA_YAW);
                    this.m_146926_(0.0F);
                    this.m_5616_(ENIA_YAW);
                    this.m_5618_(ENIA_YAW);
                    this.m_20334_(0.0D, 0.0D, 0.0D);
                }
            }
        }
    }

    /**
     * 注册播放动画的控制器，注册后会在客户端渲染前自动调用。
     * 使用 getter 方式，每次访问都重新读取 entityData，适应动画状态快速切换。
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The lambda reads ANIM_STATE fresh on every evaluation with a transition time of 0. State
        // 1 plays "talk" once, and any other value, including unknown ones, loops "idle".
        controllers.add(new AnimationController<>(this, "controller", 0, state -> {
            int s = this.f_19804_.m_135370_(ANIM_STATE);
            if (s == 1) {
                state.getController().setAnimation(RawAnimation.begin().thenPlay("talk"));
            } else {
                state.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
            }
            return PlayState.CONTINUE;
        }));
    }

    /**
     * GeckoLib 动画系统需要的实例缓存，这里直接返回我们定义好的缓存。
     */
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public InteractionResult m_6071_(Player pPlayer, InteractionHand pHand) {
        // The dialogue is only sent from the server for the main hand. Every path returns CONSUME,
        // so off-hand and client-side clicks are also swallowed.
        if (!this.m_9236_().m_5776_() && pHand == InteractionHand.MAIN_HAND) {
            if (pPlayer instanceof ServerPlayer serverPlayer) {
                CompoundTag extraData = new CompoundTag();
                //传current_quest_id.
                extraData.m_128405_("CurrentQuestID", PlayerDataManager.currentQuestId.getInt(serverPlayer));
                // The quest ID travels inside the tag so the client-side screen builder can branch
                // without its own access to player data.
                sendDialogTo(serverPlayer, extraData);
            }
            return InteractionResult.CONSUME;
        }
        return InteractionResult.CONSUME;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public DialogueScreen getDialogueScreen(CompoundTag extraData) {
        //创建对话界面
        StreamDialogueScreenBuilder builder = new StreamDialogueScreenBuilder(this, "spireofechoes");
        // A missing key reads as 0, which falls into the post-quest branch unless TALK_TO_ENIA's
        // ID is 0.
        int currentQuestId = extraData.m_128451_("CurrentQuestID");

        //创建对话节点
        DialogNode rootNode = new DialogNode(
                Component.m_237115_("dialogue.spireofechoes.enia.reveal"),
                Component.m_237119_()
        );

        //检查接收时前置任务
        boolean isKeyQuestActive = ModQuests.TALK_TO_ENIA != null && currentQuestId == ModQuests.TALK_TO_ENIA.getId();

        // Both branches end in the same leaf returning ACTION_ACCEPT_KEY, so that is the only
        // command these screens send back; only the texts differ.
        if (isKeyQuestActive) {
            //任务前
            DialogNode introNode = new DialogNode(
                    Component.m_237115_("dialogue.spireofechoes.enia.quest_line1"),
                    Component.m_237115_("dialogue.spireofechoes.button.listen")
            );
            DialogNode infoNode2 = new DialogNode(
                    Component.m_237115_("dialogue.spireofechoes.enia.quest_line2"),
                    Component.m_237115_("dialogue.spireofechoes.button.continue")
            );
            infoNode2.addLeaf(
                    Component.m_237115_("dialogue.spireofechoes.button.enter_spire"),
                    ACTION_ACCEPT_KEY
            );
            introNode.addChild(infoNode2);
            rootNode.addChild(introNode);
        } else {
            //任务后
            DialogNode doneNode1 = new DialogNode(
                    Component.m_237115_("dialogue.spireofechoes.enia.line1"),
                    Component.m_237115_("dialogue.spireofechoes.button.listen")
            );
            DialogNode doneNode2 = new DialogNode(
                    Component.m_237115_("dialogue.spireofechoes.enia.done"),
                    Component.m_237115_("dialogue.spireofechoes.button.continue")
            );
            doneNode2.addLeaf(
                    Component.m_237115_("dialogue.spireofechoes.button.enter_spire"),
                    ACTION_ACCEPT_KEY
            );
            doneNode1.addChild(doneNode2);
            rootNode.addChild(doneNode1);
        }

        return builder.buildWith(rootNode);
    }

    @Override
    public void handleNpcInteraction(ServerPlayer player, int command) {
        // The quest ID is re-read on the server here instead of reusing the value that was sent to
        // the client.
        int currentQuestId = PlayerDataManager.currentQuestId.getInt(player);

        if (command == ACTION_ACCEPT_KEY) {
            //检查是否是主线任务
            boolean isKeyQuestActive = ModQuests.TALK_TO_ENIA != null && currentQuestId == ModQuests.TALK_TO_ENIA.getId();

            // Quest path: finishing TALK_TO_ENIA, starting KILL_WRAITHON when it exists, and
            // giving the key happen in that order with no proof item required.
            if (isKeyQuestActive) {
                //完成谈话任务
                ModQuests.TALK_TO_ENIA.finish(player, true);

                //接取下一个任务
                if (ModQuests.KILL_WRAITHON != null) {
                    ModQuests.KILL_WRAITHON.start(player, true);
                }

                //给予密钥
                giveKeyToPlayer(player);

                //提示
                player.m_5661_(Component.m_237115_("spireofechoes.message.enia_gave_key"), true);

                //状态改变
                player.getPersistentData().m_128405_("SpireOfEchoes_EniaState", 2);

                //显示名字
                this.m_6593_(Component.m_237113_("Enia"));
                // After this the guide shows the name "Enia". The same persistent flag value 2 is
                // written in both success paths.
                this.m_20340_(true);
            } else {
                //后续对话交互，检查冒险证明，有则给钥匙
                ItemStack proof = findProofOfAdventure(player);

                //检测是否有证明
                if (!proof.m_41619_()) {
                    // The returned stack is the one held in the inventory, so shrinking it removes
                    // one proof from the player directly.
                    proof.m_41774_(1);

                    //触发动画
                    this.f_19804_.m_135381_(ANIM_STATE, 1);

                    // Only this proof path switches ANIM_STATE to 1; the quest path leaves the
                    // animation unchanged.
                    giveKeyToPlayer(player);

                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_215769_, SoundSource.PLAYERS, 1.0F, 1.0F);

                    //给予状态
                    player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0));

                    //状态改变
                    player.getPersistentData().m_128405_("SpireOfEchoes_EniaState", 2);

                    //显示名字
                    this.m_6593_(Component.m_237113_("Enia"));
                    this.m_20340_(true);
                } else {
                    // Without a proof, no key, sound or state change happens; the player only gets
                    // the no-proof message.
                    player.m_5661_(Component.m_237115_("dialogue.spireofechoes.enia.no_proof"), true);
                }
            }

        } else if (command == ACTION_BACK || command == 0 || command == 12) {
            // Commands 99, 0 and 12 reset the animation to idle. Any other unrecognised command is
            // ignored except for clearing the conversing player below.
            this.f_19804_.m_135381_(ANIM_STATE, 0);
        }
        // Runs for every command, so the conversation always ends after one reply.
        setConversingPlayer(null);
    }

    /**
     * Builds a fresh key each call, tagged with the player's name under OwnerName and Sealed set
     * to 1. If the inventory add reports failure, the stack is passed to the player's drop call
     * instead, so the key is not silently lost.
     */
    private void giveKeyToPlayer(ServerPlayer player) {
        ItemStack keyStack = new ItemStack(ItemInit.UNKNOWN_KEY.get());
        CompoundTag tag = keyStack.m_41784_();
        tag.m_128359_("OwnerName", player.m_6302_());
        tag.m_128405_("Sealed", 1);

        if (!player.m_150109_().m_36054_(keyStack)) {
            player.m_36176_(keyStack, false);
        }
    }

    //查找冒险证明
    private ItemStack findProofOfAdventure(ServerPlayer player) {
        //遍历背包主物品栏
        for (ItemStack stack : player.m_150109_().f_35974_) {
            // Matches on the item's description ID containing "proof_of_adventure". The first
            // matching slot of the main inventory wins, and the stack's count is not checked.
            if (stack.m_41720_().m_5524_().contains("proof_of_adventure")) {
                return stack;
            }
        }
        // The shared empty stack signals "none found", which the caller detects with its emptiness
        // check.
        return ItemStack.f_41583_;
    }

    @Override
    public void setConversingPlayer(Player conversingPlayer) {
        this.conversingPlayer = conversingPlayer;
    }

    @Override
    public Player getConversingPlayer() {
        return this.conversingPlayer;
    }
}
