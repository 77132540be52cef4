/*
 * Defines a boss monster driven through Epic Fight's MobPatch, with a boss bar, looping music and
 * colored glow teams. Each server tick runs in a fixed order: a one-time resize command, then a
 * rage freeze that skips the rest, then gear restoration, a half-health phase switch, and finally
 * sorting the playing animation into NORMAL, HEAVY or ULTIMATE, which drives glow, warnings and
 * effects. Two ServerPlayer callbacks add players to the boss bar and music and take them off
 * again, and removal stops the music for every listener. The synced phase flag, rageTicks and
 * hitCounter tie the damage, attack and tick handlers together.
 */
package com.u888.spireofechoes.entity.custom;

import com.u888.spireofechoes.SpireOfEchoes;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.SoundInit;

import java.util.List;

import net.corruptdog.cdm.gameasset.CorruptAnimations;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent.BossBarColor;
import net.minecraft.world.BossEvent.BossBarOverlay;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Entity.RemovalReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

public class SamsaraBossEntity extends Monster {
    /**
     * Ordered from plain to strongest; getSamsaraAttackType picks one and both updateGlowState and
     * applyAttackEffect branch on it.
     */
    public enum AttackType { NORMAL, HEAVY, ULTIMATE }

    /**
     * Synced boolean for the second phase, registered with a false default in m_8097_;
     * onPhaseChange sets it once and the tick check reads it so the switch never repeats.
     */
    private static final EntityDataAccessor<Boolean> IS_PHASE_2 = 
            SynchedEntityData.m_135353_(SamsaraBossEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Counts down by one per tick to zero; the attack-freeze block only runs at zero.
     */
    private int aiCooldown = 0;
    /**
     * While positive, every damage call is rejected and the tick freezes the boss and returns
     * early; onPhaseChange sets it to 40.
     */
    private int rageTicks = 0;
    /**
     * Successful hits on server players; the tenth resets it to zero and triggers the execute.
     */
    private int hitCounter = 0;
    /**
     * Starts false on every new instance, so each instance runs the scale command once.
     */
    private boolean scaled = false;

    /**
     * Built at field setup from m_5446_(), purple with the PROGRESS overlay; players are added and
     * removed by the tracking callbacks below.
     */
    private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(this.m_5446_(), 
            BossBarColor.PURPLE, BossBarOverlay.PROGRESS)
            .m_7003_(true);

    public SamsaraBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // The constructor also gives the boss the "spire_boss" tag.
        this.f_21364_ = 5000;
        this.m_20049_("spire_boss");
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(IS_PHASE_2, false);
    }

    public boolean isPhase2() { return this.f_19804_.m_135370_(IS_PHASE_2); }
    public void setPhase2(boolean value) { this.f_19804_.m_135381_(IS_PHASE_2, value); }

    /**
     * Epic Fight values set here: impact 5, max stamina 100, stamina regen 5, armor negation 20
     * and stun armor 1000.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 1200.0)
                .m_22268_(Attributes.f_22279_, 0.45) 
                .m_22268_(Attributes.f_22281_, 30.0)
                .m_22268_(Attributes.f_22284_, 20.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(EpicFightAttributes.IMPACT.get(), 5.0)
                .m_22268_(EpicFightAttributes.MAX_STAMINA.get(), 100.0)
                .m_22268_(EpicFightAttributes.STAMINA_REGEN.get(), 5.0)
                .m_22268_(EpicFightAttributes.ARMOR_NEGATION.get(), 20.0)
                .m_22268_(EpicFightAttributes.STUN_ARMOR.get(), 1000.0);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Lower numbers run first: floating first, then strolling, looking at players and looking
        // around.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(8, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(9, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(10, new RandomLookAroundGoal(this));
        // Retaliation against attackers outranks picking the nearest player as target.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        super.m_213945_(random, difficulty);
        // Gear goes on after the superclass setup, so these slots override whatever the superclass
        // equipped.
        this.equipBossGear();
    }

    /**
     * Also called from the tick whenever any of the six slots is empty, and then it replaces all
     * of them, not only the empty one.
     */
    private void equipBossGear() {
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ItemInit.SEIRAN.get()));
        ItemStack katana = new ItemStack(ItemInit.HEKIREKI.get());
        // The offhand stack gets an NBT string "WeaponCategory" = "DAGGER" before it is equipped.
        katana.m_41784_().m_128359_("WeaponCategory", "DAGGER");
        this.m_8061_(EquipmentSlot.OFFHAND, katana);
        
        equipArmorSlot(EquipmentSlot.HEAD, "fantasy_armor", "evening_ghost_helmet");
        equipArmorSlot(EquipmentSlot.CHEST, "fantasy_armor", "dragonslayer_chestplate");
        equipArmorSlot(EquipmentSlot.LEGS, "fantasy_armor", "dragonslayer_leggings");
        equipArmorSlot(EquipmentSlot.FEET, "fantasy_armor", "dragonslayer_boots");
    }
    
    /**
     * Looks the item up by namespace and path in the Forge item registry; a null result or
     * Items.f_41852_ counts as not found, logs an error and leaves the slot as it was. A missing
     * item therefore keeps the slot empty, and the tick calls equipBossGear again on the next
     * tick.
     */
    private void equipArmorSlot(EquipmentSlot slot, String modid, String name) {
        ResourceLocation rl = new ResourceLocation(modid, name);
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        if (item != null && item != Items.f_41852_) {
            SpireOfEchoes.LOGGER.info("[SamsaraBoss] Item başarıyla giyildi: {}", rl);
            this.m_8061_(slot, new ItemStack(item));
        } else {
            SpireOfEchoes.LOGGER.error("[SamsaraBoss] Item bulunamadı: {}", rl);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // All damage is refused during the 40-tick rage window, and any source with the f_268549_
        // damage-type tag is always refused.
        if (this.rageTicks > 0 || source.m_269533_(DamageTypeTags.f_268549_)) return false;
        return super.m_6469_(source, amount);
    }

    /**
     * Returns false without calling super, so falls never reach the inherited handling.
     */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Hit counting only happens when the inherited attack reports success against a
        // ServerPlayer.
        boolean flag = super.m_7327_(target);
        if (flag && target instanceof ServerPlayer player) {
            this.hitCounter++;
            // Example: hits one to nine only raise the counter; hit ten resets it and runs the
            // execute.
            if (this.hitCounter >= 10) {
                this.hitCounter = 0;
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 10, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 60, 10, false, false));

                // The execute animation is skipped when no MobPatch is attached, but the effects
                // and damage still apply.
                MobPatch<?> patch = EpicFightCapabilities.getEntityPatch(this, MobPatch.class);
                if (patch != null) {
                    patch.playAnimationSynchronized(CorruptAnimations.DUAL_DAGGER_EXECUTE, 0.2F);
                }

                // The bonus damage is 80% of the player's current m_21223_() value, so a player at
                // 20 takes a further 16, and repeated executes shrink in size as that value drops.
                float percentageDamage = player.m_21223_() * 0.80f;
                player.m_6469_(this.m_9236_().m_269111_().m_269333_(this), percentageDamage);
                player.m_5661_(Component.m_237115_("spireofechoes.message.execute"), true);
            }
        }
        return flag;
    }

    @Override
    public void m_6457_(ServerPlayer player) { 
        super.m_6457_(player); 
        this.bossEvent.m_6543_(player);
        // Music plays on the RECORDS channel at volume and pitch 1 for each player who is added.
        player.m_6330_(SoundInit.SAMSARA_MUSIC.get(), SoundSource.RECORDS, 1.0f, 1.0f);
    }

    @Override
    public void m_6452_(ServerPlayer player) { 
        super.m_6452_(player); 
        this.bossEvent.m_6539_(player); 
        // A stop packet for the same sound and channel undoes the music started when the player
        // was added.
        player.f_8906_.m_9829_(new ClientboundStopSoundPacket(
                SoundInit.SAMSARA_MUSIC.get().m_11660_(), SoundSource.RECORDS));
    }

    @Override
    protected void m_8024_() { 
        super.m_8024_(); 
        // The bar shows the ratio of m_21223_() to m_21233_(), so 600 of 1200 gives 0.5.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_()); 
    }

    @Override
    public void m_142687_(RemovalReason reason) { 
        super.m_142687_(reason); 
        // The listeners are copied first so they are still known after m_7706_ empties the boss
        // event.
        List<ServerPlayer> listeners = List.copyOf(this.bossEvent.getPlayers());
        this.bossEvent.m_7706_(); 
        // Stop packets are only sent on the server side, one per former listener.
        if (!this.m_9236_().f_46443_) {
            for (ServerPlayer p : listeners) {
                p.f_8906_.m_9829_(new ClientboundStopSoundPacket(
                        SoundInit.SAMSARA_MUSIC.get().m_11660_(), SoundSource.RECORDS));
            }
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        
        // Everything below runs only when the level's f_46443_ flag is false.
        if (!this.m_9236_().f_46443_) {
            // Resize the boss once via the server's "scale" command
            if (!this.scaled) {
                MinecraftServer server = this.m_9236_().m_7654_();
                if (server != null) {
                    // The command targets this boss by the string from m_20149_() and runs from
                    // the server's command source at permission level 4.
                    String command = "scale set 1.35 " + this.m_20149_();
                    server.m_129892_().m_230957_(
                        server.m_129893_().m_81325_(4).m_81324_(),
                        command
                    );
                }
                // The flag is set even when no server was found, so the resize is never tried
                // again on this instance.
                this.scaled = true;
            }

            if (this.rageTicks > 0) {
                this.rageTicks--;
                // Zeroing horizontal velocity and the f_20900_/f_20902_ values holds the boss in
                // place; the early return also skips gear, phase, glow and attack checks during
                // rage.
                this.m_20334_(0, this.m_20184_().f_82480_, 0);
                this.f_20900_ = 0;
                this.f_20902_ = 0;
                return;
            }

            // Checks all six slots every tick; the first empty one re-equips everything.
            if (this.m_6844_(EquipmentSlot.MAINHAND).m_41619_() || this.m_6844_(EquipmentSlot.OFFHAND).m_41619_() ||
                this.m_6844_(EquipmentSlot.HEAD).m_41619_() || this.m_6844_(EquipmentSlot.CHEST).m_41619_() ||
                this.m_6844_(EquipmentSlot.LEGS).m_41619_() || this.m_6844_(EquipmentSlot.FEET).m_41619_()) {
                this.equipBossGear();
            }

            // Fires once when m_21223_() reaches half of m_21233_() or lower, e.g. at 600 of 1200;
            // the phase flag blocks any repeat.
            if (this.m_21223_() <= this.m_21233_() / 2.0F && !this.isPhase2()) {
                this.onPhaseChange();
            }

            if (this.aiCooldown > 0) this.aiCooldown--;
            // The glow state is recomputed every tick from the animation playing right now.
            this.updateGlowState(getSamsaraAttackType());

            if (this.m_5448_() != null && this.aiCooldown == 0) {
                MobPatch<?> patch = EpicFightCapabilities.getEntityPatch(this, MobPatch.class);
                // While Epic Fight reports an attacking state, horizontal movement is cancelled so
                // the boss does not slide during its swing.
                if (patch != null && patch.getEntityState() != null && patch.getEntityState().attacking()) {
                    this.m_20334_(0, this.m_20184_().f_82480_, 0);
                    this.f_20900_ = 0;
                    this.f_20902_ = 0;
                }
            }
        }
   }
    
    public void onPhaseChange() {
        this.setPhase2(true);
        // Gives 40 ticks of immunity and freeze through the damage and tick handlers.
        this.rageTicks = 40;
        LightningBolt bolt = EntityType.f_20465_.m_20615_(this.m_9236_());
        if (bolt != null) {
            bolt.m_20219_(this.m_20182_());
            // The bolt is spawned at the boss's position with m_20874_(true) set before it is
            // added to the level.
            bolt.m_20874_(true);
            this.m_9236_().m_7967_(bolt);
        }
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11860_, SoundSource.HOSTILE, 1.0F, 0.5F);
        // Both effects last 999999 ticks at amplifier 1, with particles shown.
        this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 999999, 1, false, true));
        this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 999999, 1, false, true));
        
        MobPatch<?> patch = EpicFightCapabilities.getEntityPatch(this, MobPatch.class);
        if (patch != null) patch.playAnimationSynchronized(Animations.ENDERMAN_RAGE_IDLE, 0.0F);
        // A 40-tick effect, matching the rage window, is applied after the rage animation starts.
        this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 10, false, false));
    }
    
    public SamsaraBossEntity.AttackType getSamsaraAttackType() {
        // Falls back to NORMAL when there is no patch or animator, when the animation is null, or
        // when any reflection step throws.
        MobPatch<?> patch = EpicFightCapabilities.getEntityPatch(this, MobPatch.class);
        if (patch != null && patch.getAnimator() != null) {
            // Read the currently playing animation's name via reflection
            try {
                Animator animator = patch.getAnimator();
                // Both methods are looked up by name on the runtime classes; a missing method
                // throws and the catch below turns it into NORMAL.
                Object baseLayer = animator.getClass().getMethod("getPlayer").invoke(animator);
                Object animAccessor = baseLayer.getClass().getMethod("getAnimation").invoke(baseLayer);
                
                if (animAccessor != null) {
                    // Sorting is done by lowercase substring search on the animation's toString
                    // text.
                    String animName = animAccessor.toString().toLowerCase();
                    
                    // The ultimate names are tested first, so a name matching both lists is
                    // ULTIMATE.
                    if (animName.contains("sakura_dance") || 
                        animName.contains("tachi_bloodlust") || 
                        animName.contains("dragon_flash")) {
                        return SamsaraBossEntity.AttackType.ULTIMATE;
                    }
                    
                    if (animName.contains("agony_auto_4") || 
                        animName.contains("slash_skill") || 
                        animName.contains("shadow_rush") || 
                        animName.contains("guard_breaker") ||
                        animName.contains("unholy_lycanth") || 
                        animName.contains("tishnaw") ||
                        animName.contains("exsiliumgladius_dd")) {
                        return SamsaraBossEntity.AttackType.HEAVY;
                    }
                }
            } catch (Exception e) {}
        }
        return SamsaraBossEntity.AttackType.NORMAL;
    }
    
    /**
     * Runs every non-rage tick; the two combat_evolution effects are looked up by id on each call
     * and are skipped when the registry returns null.
     */
    private void updateGlowState(SamsaraBossEntity.AttackType type) {
        Scoreboard scoreboard = this.m_9236_().m_6188_();
        String entityName = this.m_6302_();

        MobEffect bypassDodge = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("combat_evolution", "bypass_dodge_effect"));
        MobEffect bypassGuard = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("combat_evolution", "bypass_guard_effect"));

        if (type == SamsaraBossEntity.AttackType.ULTIMATE) {
            // The f_19619_ effect lasts 30 ticks and is only applied when absent, so the warning
            // reaches nearby players at most once per 30-tick window while the type holds.
            if (!this.m_21023_(MobEffects.f_19619_)) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 30, 0, false, false));
                for (Player p : this.m_9236_().m_45976_(Player.class, this.m_20191_().m_82400_(30.0D))) {
                    p.m_5661_(Component.m_237115_("spireofechoes.message.unavoidable_attack"), true);
                }
            }
            // These 15-tick effects are reapplied on every ultimate tick, so they stay active only
            // while the animation keeps matching.
            if (bypassDodge != null) this.m_7292_(new MobEffectInstance(bypassDodge, 15, 0, false, false, false));
            if (bypassGuard != null) this.m_7292_(new MobEffectInstance(bypassGuard, 15, 0, false, false, false));

            // The red and white tags are exclusive: adding one removes the other.
            this.m_20049_("glow_red"); 
            this.m_20137_("glow_white");
            applyTeamColor(scoreboard, entityName, ChatFormatting.RED);
            
        } else if (type == SamsaraBossEntity.AttackType.HEAVY) {
            if (!this.m_21023_(MobEffects.f_19619_)) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 30, 0, false, false));
                for (Player p : this.m_9236_().m_45976_(Player.class, this.m_20191_().m_82400_(30.0D))) {
                    p.m_5661_(Component.m_237115_("spireofechoes.message.heavy_attack_warning"), true);
                }
            }
            if (bypassGuard != null) this.m_7292_(new MobEffectInstance(bypassGuard, 15, 0, false, false, false));
            
            this.m_20049_("glow_white"); 
            this.m_20137_("glow_red");
            // Heavy gives only the guard bypass, not the dodge bypass.
            applyTeamColor(scoreboard, entityName, ChatFormatting.WHITE);
            
        } else {
            // For a normal attack the marker effect, both glow tags and the boss's team entry are
            // all cleared.
            this.m_21195_(MobEffects.f_19619_);
            this.m_20137_("glow_red"); 
            this.m_20137_("glow_white");
            scoreboard.m_83495_(entityName); 
        }
    }

    private void applyTeamColor(Scoreboard scoreboard, String entityName, ChatFormatting color) {
        // One team per color, named "samsara_" plus the string from color.m_126666_(), shared by
        // every boss using that color.
        String teamName = "samsara_" + color.m_126666_();
        PlayerTeam team = scoreboard.m_83489_(teamName);
        // The team is created and colored only on first use; later calls reuse it as stored in the
        // scoreboard.
        if (team == null) { 
            team = scoreboard.m_83492_(teamName); 
            team.m_83351_(color); 
        }
        // The boss is moved only when it is not already in the team, which avoids a reassignment
        // on every tick.
        if (scoreboard.m_83500_(entityName) != team) {
            scoreboard.m_6546_(entityName, team);
        }
    }
    
    public void applyAttackEffect(Player player, SamsaraBossEntity.AttackType type) {
        // Does nothing for a player that is not a ServerPlayer.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        ItemStack held = serverPlayer.m_21205_();
        ItemStack offHand = serverPlayer.m_21206_();

        if (type == SamsaraBossEntity.AttackType.ULTIMATE) {
            serverPlayer.m_9236_().m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_12018_, SoundSource.PLAYERS, 1.0F, 0.5F);
            boolean broken = false;
            if (!held.m_41619_()) { 
                // A copy of each non-empty hand stack goes to m_36176_ with true, and the original
                // count is set to 0, which empties the hand.
                serverPlayer.m_36176_(held.m_41777_(), true); 
                held.m_41764_(0); 
                broken = true; 
            }
            if (!offHand.m_41619_()) { 
                serverPlayer.m_36176_(offHand.m_41777_(), true); 
                offHand.m_41764_(0); 
                broken = true; 
            }
            // The shattered message only goes out when at least one hand held something.
            if (broken) serverPlayer.m_5661_(Component.m_237115_("spireofechoes.message.weapon_shattered"), true);
            
        } else if (type == SamsaraBossEntity.AttackType.HEAVY) {
            boolean disabled = false;
            if (!held.m_41619_()) { 
                // The 100 value is given per item type, so both hands holding the same item set
                // the same entry twice.
                serverPlayer.m_36335_().m_41524_(held.m_41720_(), 100); 
                disabled = true; 
            }
            if (!offHand.m_41619_()) { 
                serverPlayer.m_36335_().m_41524_(offHand.m_41720_(), 100); 
                disabled = true; 
            }
            // Sound and message only play when at least one hand was non-empty.
            if (disabled) {
                serverPlayer.m_9236_().m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_12347_, SoundSource.PLAYERS, 1.0F, 0.5F);
                serverPlayer.m_5661_(Component.m_237115_("spireofechoes.message.weapon_disabled"), true);
            }
        }
    }
}
