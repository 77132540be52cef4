/*
 * Enforces the rules of a boss-tower dimension whose id path is "trials", a second dimension with
 * path "sediment", and a raid against a boss tagged "quarantine_boss", all through static Forge
 * event subscribers that run on the server. Player ticks drive each TowerSession: the session is
 * ticked at most once per server tick through TowerSessionManager.tickedThisTick, which
 * onServerTick empties at the start of every tick, and the same pass handles gatekeeping,
 * spectators, the raid timeout and floor transitions. onBossAnimationTick stores each supported
 * boss's current animation name in lastAnimationMap, and both LivingAttackEvent handlers read that
 * map to treat a hit as heavy or ultimate. Hurt, damage, attack and target-change handlers limit
 * who may hit or target the tagged bosses and rescale player damage. Death, clone and respawn
 * handlers carry persistent-data flags across a death, so that respawning can return the player to
 * the tower entrance.
 */
package com.u888.spireofechoes.events;

import com.p1nero.dialog_lib.api.entity.custom.IEntityNpc;
import com.u888.spireofechoes.SpireOfEchoes;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.entity.custom.SamsaraBossEntity;
import com.u888.spireofechoes.manager.TowerDifficulty;
import com.u888.spireofechoes.manager.TowerSession;
import com.u888.spireofechoes.manager.TowerSessionManager;
import com.u888.spireofechoes.manager.WraithonSessionManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingUseTotemEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class TowerEventHandler {
    /**
     * Registry key for the spireofechoes:tower_heavy damage type. It is public, so code outside
     * this handler can reach it.
     */
    public static final ResourceKey<DamageType> TOWER_HEAVY_KEY =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("spireofechoes", "tower_heavy"));

    /**
     * The dimension checks below compare only the path part of the dimension id (see dimensionPath
     * in onPlayerTick), so the namespace plays no part in those tests. The damage handlers test
     * the namespace separately.
     */
    private static final String SPIRE_DIMENSION_PATH = "trials";
    private static final String SEDIMENT_DIMENSION_PATH = "sediment";
    /**
     * -1 means idle. onLivingDeath sets it to 100 when a player kills the quarantine boss.
     * onServerTick counts it down once per END phase, and when it reaches 0 it teleports the raid
     * members, resets the raid and sets it back to -1.
     */
    private static int wraithonVictoryTimer = -1;

    /**
     * Filled lazily by getFlagsAccessor. It stays null until the reflective lookup succeeds, so
     * each call retries while it is null.
     */
    private static EntityDataAccessor<Byte> ENTITY_FLAGS_ACCESSOR = null;

    // Tracks the last resolved animation name per entity UUID (server-side only)
    private static final Map<UUID, String> lastAnimationMap = new HashMap<>();

    // Guard puncture and bypass-dodge damage type tags (EpicFight-specific)
    private static final TagKey<DamageType> EF_GUARD_PUNCTURE = TagKey.m_203882_(
            Registries.f_268580_, new ResourceLocation("epicfight", "guard_puncture"));
    /**
     * Both tags are added to the re-fired source in onHeavyAttack. Every heavy or ultimate hit
     * gets the puncture tag, and only ultimates also get the bypass-dodge tag.
     */
    private static final TagKey<DamageType> EF_BYPASS_DODGE = TagKey.m_203882_(
            Registries.f_268580_, new ResourceLocation("epicfight", "bypass_dodge"));

    // Reentrancy guard: prevents onHeavyAttack from re-cancelling our own re-fired damage
    private static final Set<UUID> processingHeavyHit =
            Collections.synchronizedSet(new HashSet<>());

    /** Players whose main hand has been disabled after guarding an ultimate hit. */
    private static final Set<UUID> disabledWeaponPlayers =
            Collections.synchronizedSet(new HashSet<>());

    /**
     * Runs on every living tick. For an entity tagged "spire_boss" that has a SpireLockedMaxHealth
     * value, it pins the max health attribute to the stored value, so any other change to max
     * health is undone on the next tick. Nothing in this class writes that key.
     */
    @SubscribeEvent
    public static void onBossTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return; // server only

        // Both conditions must hold. The "spire_boss" tag is added in onEntityJoin, and a tagged
        // boss without the key is left alone.
        if (event.getEntity().m_19880_().contains("spire_boss")
                && event.getEntity().getPersistentData().m_128441_("SpireLockedMaxHealth")) {

            double lockedMax = event.getEntity().getPersistentData().m_128459_("SpireLockedMaxHealth");
            // Compare as float against the current max health
            if (event.getEntity().m_21233_() != (float) lockedMax) {
                event.getEntity().m_21051_(Attributes.f_22276_).m_22100_(lockedMax);
                // Health is only clamped downward, and only in the same tick the attribute is
                // corrected. Example: locked at 500 and the boss has 800 max with 800 health, so
                // max becomes 500 and health drops to 500. With 300 health, only the max changes.
                if (event.getEntity().m_21223_() > lockedMax) {
                    event.getEntity().m_21153_((float) lockedMax);
                }
            }
        }
    }

    /**
     * Returns the {@code Entity.DATA_SHARED_FLAGS_ID} EntityDataAccessor via reflection,
     * cached after the first successful lookup.
     */
    private static EntityDataAccessor<Byte> getFlagsAccessor() {
        // A successful lookup is cached for every later call. A failure leaves the field null, so
        // the reflection is tried again on the next call.
        if (ENTITY_FLAGS_ACCESSOR != null) return ENTITY_FLAGS_ACCESSOR;
        try {
            // The field is looked up by its runtime name. If it is not found or cannot be read,
            // the warning is logged and null is returned, and forceSetGlow then does nothing.
            Field f = Entity.class.getDeclaredField("f_19805_");
            f.setAccessible(true);
            //noinspection unchecked
            ENTITY_FLAGS_ACCESSOR = (EntityDataAccessor<Byte>) f.get(null);
        } catch (Exception e) {
            SpireOfEchoes.LOGGER.warn("[SPIRE-DEBUG] getFlagsAccessor failed: {}", e.getMessage());
        }
        return ENTITY_FLAGS_ACCESSOR;
    }

    /**
     * Cancelling a target change keeps the mob's previous target. A change to null is never
     * cancelled, so bosses may always drop a target.
     */
    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity attacker = event.getEntity();

        // QUARANTINE LOGIC: Wraithon may only target raid members
        if (attacker.m_19880_().contains("quarantine_boss")) {
            // A quarantine boss may target only players in WraithonSessionManager.raidMembers. Any
            // other non-null target is refused. The early return keeps the quarantine boss out of
            // the spire checks even if it also carries the spire tag.
            if (event.getNewTarget() instanceof ServerPlayer p) {
                if (!WraithonSessionManager.raidMembers.contains(p.m_20148_())) {
                    event.setCanceled(true);
                }
            } else if (event.getNewTarget() != null) {
                event.setCanceled(true);
            }
            return;
        }

        // Tower bosses may only target the player whose session they belong to
        if (attacker.m_19880_().contains("spire_boss")) {
            if (event.getNewTarget() instanceof ServerPlayer player) {
                TowerSession session = TowerSessionManager.getSession(player);
                // A player with no session can still be targeted by a spire boss that has no
                // SpireOwnerUUID entry. An owned boss is refused.
                if (session == null) {
                    // No session: a boss owned by a run must not target this player
                    if (attacker.getPersistentData().m_128441_("SpireOwnerUUID")) {
                        event.setCanceled(true);
                    }
                } else if (session.getActiveBoss() != attacker) {
                    event.setCanceled(true);
                }
            } else if (event.getNewTarget() != null) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Runs once per player per tick in the END phase on the server. The yamato sweep covers both
     * dimensions, and everything after it runs only in the trials dimension, in this order:
     * gatekeeping, spectators, raid timeout, session ticking.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        String dimensionPath = player.m_9236_().m_46472_().m_135782_().m_135815_();

        // Move Yamato blades into the ender chest; if it is full, seal the leftover blade
        if (dimensionPath.equals(SPIRE_DIMENSION_PATH) || dimensionPath.equals(SEDIMENT_DIMENSION_PATH)) {
            // The inventory scan runs once every 20 ticks of the player's tick count, not on every
            // tick.
            if (player.f_19797_ % 20 == 0) {
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    ItemStack stack = player.m_150109_().m_8020_(i);
                    if (stack.m_41619_()) continue;

                    // Matching is a plain substring test on the full item id, so any namespace or
                    // path that contains "yamato" qualifies.
                    ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                    if (id.toString().contains("yamato")) {
                        // Stacks already marked sealed are skipped, so a sealed blade is not
                        // offered to the ender chest again every second.
                        if (stack.m_41782_() && stack.m_41783_().m_128471_("spire_sealed_blade")) {
                            continue;
                        }

                        // A copy is offered to the ender chest, and the returned remainder is the
                        // part that did not fit. If nothing is left, the slot is emptied.
                        // Otherwise the inventory stack shrinks to the remainder and is tagged
                        // sealed. Example: one blade with a full chest leaves a remainder of 1, so
                        // the blade stays in the inventory and is sealed.
                        ItemStack copy = stack.m_41777_();
                        ItemStack remainder = player.m_36327_().m_19173_(copy);

                        if (remainder.m_41619_()) {
                            player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                            player.m_213846_(Component.m_237115_("spireofechoes.message.yamato_teleported"));
                        } else {
                            stack.m_41764_(remainder.m_41613_());
                            stack.m_41784_().m_128379_("spire_sealed_blade", true);
                        }
                    }
                }
            }
        }

        // Everything below this point runs only in the trials dimension. Sediment gets only the
        // sweep above.
        if (!player.m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH)) return;

        TowerSession session = TowerSessionManager.getSession(player);
        boolean hasSession = session != null;
        boolean hasRaid = WraithonSessionManager.raidMembers.contains(player.m_20148_());
        boolean isSpectator = TowerSessionManager.spectators.containsKey(player.m_20148_());

        // Within 200 blocks (horizontally) of the quarantine area
        BlockPos quarantineCenter = new BlockPos(6350, 73, 5480);
        // The distance is measured to a point at the player's own height, so only the horizontal
        // offset counts. The result is a squared distance, which is why it is compared with the
        // square of 200.
        boolean inQuarantine = player.m_20275_(quarantineCenter.m_123341_(), player.m_20186_(), quarantineCenter.m_123343_()) < 40000.0;

        // 1. GATEKEEPING (Quarantine Protection)
        if (!hasSession && !hasRaid && !isSpectator && !inQuarantine && !player.m_7500_() && !player.m_20310_(2)) {
            // The sanctum level is looked up by its id on every check. If no such level exists on
            // the server, the player is left in place.
            ServerLevel sanctum = player.m_20194_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_,
                    new ResourceLocation("tcrcore", "sanctum")));
            if (sanctum != null) {
                player.m_8999_(sanctum, 6354.5, 74.0, 5551.5, 180f, 0f);
                player.m_213846_(Component.m_237115_("spireofechoes.message.quarantine_return"));
            }
            return;
        }

        // 2. SPECTATOR LOGIC
        if (isSpectator) {
            // 1. Manual Exit Logic
            if (player.m_20184_().f_82480_ > 0.1 || player.m_6144_()) {
                TowerSessionManager.removeSpectator(player);
                return;
            }

            // The spectators map holds the UUID of the player being watched, which is resolved
            // through the server's player list. A player who has logged out resolves to null.
            ServerPlayer target = player.f_8924_.m_6846_().m_11259_(TowerSessionManager.spectators.get(player.m_20148_()));
            // 2. Death Logic Exit: If target is gone, dead or in spectator mode, stop spectating immediately
            if (target == null || target.m_21224_() || target.f_8941_.m_9290_() == GameType.SPECTATOR) {
                // This also covers a target who died or switched to spectator game mode.
                TowerSessionManager.removeSpectator(player);
            } else {
                // Keep spectators within 20 blocks of their target
                if (player.m_20280_(target) > 400.0) {
                    player.m_8999_(target.m_284548_(), target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), target.m_146908_(), target.m_146909_());
                }
            }
            return;
        }

        // Reset the raid if nobody has hit the boss for 30s and no player is within 120 blocks of it
        if (hasRaid && WraithonSessionManager.isRaidActive && WraithonSessionManager.activeBoss != null) {
            if (System.currentTimeMillis() - WraithonSessionManager.lastHitTime > 30000) {
                boolean raiderPresent = false;
                // All players in the level count toward the 120-block presence check, not only
                // raid members.
                for (ServerPlayer p : player.m_284548_().m_6907_()) {
                    if (p.m_20270_(WraithonSessionManager.activeBoss) <= 120.0f) { raiderPresent = true; break; }
                }
                if (!raiderPresent) WraithonSessionManager.resetRaid();
            }
        }

        // One session can be reached from more than one player tick. tickedThisTick makes sure
        // only the first caller in a server tick advances it.
        if (session != null) {
            boolean wasTicked = TowerSessionManager.tickedThisTick.contains(session);
            // isStarting is read before the tick so that the change from starting to started can
            // be detected afterwards.
            boolean wasStarting = session.isStarting();

            if (!wasTicked) {
                session.tick();
                TowerSessionManager.tickedThisTick.add(session);
            }

            // The countdown end fires only from the caller that actually ticked the session, and
            // only on the tick the starting state flipped. That makes it happen exactly once per
            // countdown.
            if (!wasTicked && wasStarting && !session.isStarting()) {
                TowerSessionManager.onCountdownEnd(session, player.m_20194_());
            }

            // Floor 9: keep the player under Darkness while the fight is running
            if (session.getCurrentFloor() == 9 && !session.isStarting() && !session.isCleared()) {
                if (!player.m_21023_(MobEffects.f_216964_)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false, false));
                }
            }

            // While the floor is cleared, the remaining transition seconds are shown each tick.
            // When the countdown reaches 0, the player advances a floor. The return skips every
            // combat check for cleared floors.
            if (session.isCleared()) {
                if (session.getClearCountdownSeconds() > 0) {
                    player.m_5661_(Component.m_237110_("spireofechoes.message.transition_time", session.getClearCountdownSeconds()), true);
                } else {
                    TowerSessionManager.advanceFloor(player);
                }
                return;
            }

            if (session.isStarting()) {
                player.m_5661_(Component.m_237110_("spireofechoes.message.boss_starting", session.getStartCountdownSeconds()), true);
            } else {
                // Active Combat Ticking
                if (session.hasTimeLimit()) {
                    // When the time limit runs out, the player is kicked with a message. During
                    // the last 10 seconds the remaining time is shown on every tick.
                    if (session.getRemainingSeconds() <= 0) {
                        player.m_213846_(Component.m_237115_("spireofechoes.message.time_up"));
                        TowerSessionManager.resetAndKickPlayer(player);
                        return;
                    }
                    if (session.getRemainingSeconds() <= 10) {
                        player.m_5661_(Component.m_237110_("spireofechoes.message.time_remaining", session.getRemainingSeconds()), true);
                    }
                }

                if (session.getActiveBoss() != null && session.getActiveBoss().m_6084_()) {
                    LivingEntity boss = session.getActiveBoss();
                    // The player is kicked for standing more than 60 blocks from a living active
                    // boss. The same two bypass checks as gatekeeping exempt a player from this.
                    if (player.m_20270_(boss) > 60.0 && !player.m_7500_() && !player.m_20310_(2)) {
                        player.m_213846_(Component.m_237115_("spireofechoes.message.too_far"));
                        TowerSessionManager.resetAndKickPlayer(player);
                    } else if (boss instanceof Mob mob) {
                        // Retarget the boss when its target is gone, dead or in Spectator Mode
                        LivingEntity currentTarget = mob.m_5448_();
                        // A target counts as invalid when it is null, not alive, or a server
                        // player in spectator game mode.
                        boolean invalidTarget = (currentTarget == null || !currentTarget.m_6084_() ||
                                (currentTarget instanceof ServerPlayer p && p.f_8941_.m_9290_() == GameType.SPECTATOR));

                        // The ticking player takes over the boss only when that player is not a
                        // spectator, so a boss never switches onto a spectating player this way.
                        if (invalidTarget && player.f_8941_.m_9290_() != GameType.SPECTATOR) {
                            mob.m_6710_(player);
                        }
                    }
                }
            }
        }
    }

    /**
     * A totem used inside a session ends the run. A raid member instead loses membership, triggers
     * a raid reset when they were the last member, and is moved to the fixed entrance point in the
     * trials dimension. The event itself is not cancelled.
     */
    @SubscribeEvent
    public static void onTotemUse(LivingUseTotemEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (TowerSessionManager.getSession(player) != null) {
                player.m_213846_(Component.m_237115_("spireofechoes.message.totem_broken_tower"));
                TowerSessionManager.resetAndKickPlayer(player);
            } else if (WraithonSessionManager.raidMembers.contains(player.m_20148_())) {
                player.m_213846_(Component.m_237115_("spireofechoes.message.totem_broken_quarantine"));
                WraithonSessionManager.raidMembers.remove(player.m_20148_());
                if (WraithonSessionManager.raidMembers.isEmpty()) WraithonSessionManager.resetRaid();
                ServerLevel level = player.m_20194_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_,
                        new ResourceLocation("spireofechoes", SPIRE_DIMENSION_PATH)));
                if (level != null) player.m_8999_(level, 6354.5, 74.0, 5551.5, 180f, 0f);
            }
        }
    }

    /**
     * Only leaving the trials dimension is handled. The session is ended, raid membership is
     * dropped, and the raid resets once the set is empty. Leaving sediment changes nothing here.
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getFrom().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH)) {
            if (TowerSessionManager.getSession(player) != null) {
                TowerSessionManager.resetAndKickPlayer(player);
            }
            if (WraithonSessionManager.raidMembers.contains(player.m_20148_())) {
                // Only remove this player; the raid resets once nobody is left.
                WraithonSessionManager.raidMembers.remove(player.m_20148_());

                if (WraithonSessionManager.raidMembers.isEmpty()) {
                    WraithonSessionManager.resetRaid();
                }
            }
        }
    }

    /**
     * The ticked set is cleared in the START phase, so each session can be ticked once more during
     * the player ticks that follow in the same server tick.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            TowerSessionManager.clearTickedSet();
        }
        if (event.phase == TickEvent.Phase.END) {
            // The timer only counts down while it is above 0, so -1 stays idle. Example: it is set
            // to 100 on the kill, and 100 END phases later the members are teleported and the raid
            // resets.
            if (wraithonVictoryTimer > 0) {
                wraithonVictoryTimer--;
                if (wraithonVictoryTimer == 0) {
                    MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                    if (server != null) {
                        ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("spireofechoes", SPIRE_DIMENSION_PATH)));
                        // The loop runs over a snapshot, so changes to raidMembers during the
                        // teleports cannot disturb it. Members who are offline, or a missing
                        // trials level, are simply skipped.
                        for (UUID uuid : new ArrayList<>(WraithonSessionManager.raidMembers)) {
                            ServerPlayer p = server.m_6846_().m_11259_(uuid);
                            if (p != null && level != null) p.m_8999_(level, 6354.5, 74.0, 5551.5, 180f, 0f);
                        }
                    }
                    // The reset and the return to -1 happen even when no server instance is
                    // available, so the timer never stays at 0.
                    WraithonSessionManager.resetRaid();
                    wraithonVictoryTimer = -1;
                }
            }
        }
    }

    /**
     * Runs at the lowest priority, after other damage listeners. The main hand is tested first,
     * and the offhand only when the main hand is not sealed. Inside any dimension of the
     * spireofechoes namespace, damage from a sealed blade is cancelled and zeroed. Anywhere else,
     * the sealed tag is removed, so the blade works again.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamage(LivingDamageEvent event) {
        // ──────────────── 1. YAMATO SEALED BLADE CHECK ────────────────
        if (event.getSource().m_7639_() instanceof Player player) {
            ItemStack stack = player.m_21205_();
            if (stack.m_41619_() || !stack.m_41782_() || !stack.m_41783_().m_128471_("spire_sealed_blade")) {
                stack = player.m_21206_();
            }
            if (!stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128471_("spire_sealed_blade")) {
                if (player.m_9236_().m_46472_().m_135782_().m_135827_().equals("spireofechoes")) {
                    event.setCanceled(true);
                    event.setAmount(0);
                    return;
                } else {
                    stack.m_41783_().m_128473_("spire_sealed_blade");
                }
            }
        }
    }

    // ──────────────── 1. SEALED BLADE HIT REJECTION ────────────────
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {

        // Same sealed-blade rule as onLivingDamage, applied at the hurt stage, with an added
        // overlay message to the attacker. The early return skips every rule that follows.
        if (event.getSource().m_7639_() instanceof Player player) {
            ItemStack stack = player.m_21205_();
            if (stack.m_41619_() || !stack.m_41782_() || !stack.m_41783_().m_128471_("spire_sealed_blade")) {
                stack = player.m_21206_();
            }
            if (!stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128471_("spire_sealed_blade")) {
                if (player.m_9236_().m_46472_().m_135782_().m_135827_().equals("spireofechoes")) {
                    event.setCanceled(true);
                    event.setAmount(0);
                    player.m_5661_(Component.m_237115_("spireofechoes.message.ender_chest_full_sealed"), true);
                    return;
                } else {
                    stack.m_41783_().m_128473_("spire_sealed_blade");
                }
            }
        }

        // QUARANTINE LOGIC: only raid members can damage Wraithon

        LivingEntity victim = event.getEntity();

        // A quarantine boss takes damage only from raid members. Any other player, or any
        // non-player attacker, is refused. Damage with no attacking entity at all still passes.
        if (victim.m_19880_().contains("quarantine_boss")) {
            Entity attacker = event.getSource().m_7639_();
            if (attacker instanceof Player p) {
                if (!WraithonSessionManager.raidMembers.contains(p.m_20148_())) {
                    event.setCanceled(true); // Blocks damage from players NOT in the raid
                    return;
                }
            } else if (attacker != null) {
                event.setCanceled(true); // Blocks ALL other attackers (other mobs)
                return;
            }
        } else if (victim.m_19880_().contains("spire_boss")) {
            Entity attacker = event.getSource().m_7639_();
            if (attacker instanceof Player p) {
                TowerSession session = TowerSessionManager.getSession(p);
                if (session == null || session.getActiveBoss() != victim) {
                    event.setCanceled(true);
                    return;
                }
            } else if (attacker != null) {
                event.setCanceled(true);
                return;
            }
        }

        // Attackers of the entity type named here deal 75% damage, plus 10% of that for each full
        // tenth of health they are missing, up to 5 tenths. Example: an attacker at 40% health is
        // missing 0.6, which gives 6, capped at 5, so the damage is multiplied by 0.75 × 1.5 =
        // 1.125. At full health the multiplier is 0.75.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker && ForgeRegistries.ENTITY_TYPES.getKey(attacker.m_6095_()).toString().equals("torchesbecomesunlight:red")) {
            event.setAmount(event.getAmount()*0.75f*(1+(Math.min((int) ((1-attacker.m_21223_()/attacker.m_21233_())*10),5)*0.1f)));
        }

        // Update boss raid timer on hit
        if (event.getEntity().m_19880_().contains("quarantine_boss") && event.getSource().m_7639_() instanceof Player) {
            WraithonSessionManager.lastHitTime = System.currentTimeMillis();
        }

        // COMBO BREAK LOGIC: Hit by any attacker while in Spire resets skill heal counter
        if (event.getEntity() instanceof ServerPlayer p) {
            if (p.m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH) && event.getSource().m_7639_() != null) {
                p.getPersistentData().m_128405_("SpireSkillHealCounter", 0);
                if (ArtifactEventHandler.hasCurio(p, ItemInit.CONTENDER_WRAPS)) {
                    ArtifactEventHandler.flashComboBroken(p);
                }
                p.m_5661_(Component.m_237115_("spireofechoes.message.combo_broken"), true);
            }
        }

        // Yamato damage scaling and per-target hit cooldown
        if (event.getSource().m_7639_() instanceof ServerPlayer p) {
            if (p.m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH)) {
                ItemStack heldItem = p.m_21205_();
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(heldItem.m_41720_());
                boolean isYamato = id.toString().toLowerCase().contains("yamato");

                if (isYamato) {
                    if (event.getSource().m_7640_() != p) {
                        event.setAmount(event.getAmount() * 0.1f);
                    } else {
                        event.setAmount(event.getAmount() * 0.6f);
                    }

                    // The timestamp lives on the victim, so the 500 ms window is shared by every
                    // yamato wielder hitting that target. It is written only when a hit passes.
                    // Example: hits at 0, 300 and 600 ms give 0 lands, 300 is cancelled without
                    // moving the window, and 600 lands.
                    long lastHitTime = event.getEntity().getPersistentData().m_128454_("LastYamatoHit");
                    if (System.currentTimeMillis() - lastHitTime < 500) {
                        event.setCanceled(true);
                        return;
                    }
                    event.getEntity().getPersistentData().m_128356_("LastYamatoHit", System.currentTimeMillis());
                }
                // ARTIFACT: Contender Wraps (the hit after 5 counted hits deals 200% damage)
                if (ArtifactEventHandler.hasCurio(p, ItemInit.CONTENDER_WRAPS)) {
                    int combo = p.getPersistentData().m_128451_("SpireContenderCombo");
                    if (combo >= 5) {
                        event.setAmount(event.getAmount() * 2.0f);
                        p.getPersistentData().m_128405_("SpireContenderCombo", 0);
                    } else {
                        p.getPersistentData().m_128405_("SpireContenderCombo", combo + 1);
                    }
                }
            }
        }

        // Runs last, after every change to the amount above, and only when no earlier rule
        // returned.
        TowerSessionManager.checkBossSuffocation(event);
    }

    /**
     * High priority, so it runs before the default-priority onHeavyAttackEnforcer on the same
     * event. It handles only player victims on the server, hit by an entity tagged spire_boss, and
     * it classifies the hit from the animation most recently recorded for that boss.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHeavyAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().f_46443_) return;
        // Prevent re-entry when we re-fire the damage below
        if (processingHeavyHit.contains(player.m_20148_())) return;

        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;
        if (!attacker.m_19880_().contains("spire_boss")) return;

        // An unknown boss reads as the empty string. The empty string contains none of the list
        // fragments, so such a hit is left alone.
        String currentAnimId = lastAnimationMap.getOrDefault(attacker.m_20148_(), "");
        boolean isUltimate = ULTIMATE_ATTACKS.stream().anyMatch(currentAnimId::contains);
        boolean isHeavy = HEAVY_ATTACKS.stream().anyMatch(currentAnimId::contains);

        if (!isHeavy && !isUltimate) return;

        // Heavy and ultimate hits are re-fired as guard-puncturing Epic Fight damage.
        // Ultimates also bypass dodging, and guarding one disables the main-hand weapon.
        EpicFightDamageSource efSource = new EpicFightDamageSource(event.getSource())
                .addRuntimeTag(EF_GUARD_PUNCTURE);

        if (isUltimate) {
            efSource.addRuntimeTag(EF_BYPASS_DODGE);
            // Guarding is tested before the replacement damage is dealt. Only an ultimate that is
            // guarded disables the main-hand weapon.
            if (isEpicFightGuarding(player)) {
                disableWeapon(player);
            }
        }

        // The original hit is cancelled and replaced by a hurt call with the tagged source and the
        // same amount. The player's UUID stays in processingHeavyHit only while that call runs,
        // and the finally block removes it even when the call throws, so later heavy hits are not
        // skipped for good.
        event.setCanceled(true);
        processingHeavyHit.add(player.m_20148_());
        try {
            player.m_6469_(efSource, event.getAmount());
        } finally {
            processingHeavyHit.remove(player.m_20148_());
        }
    }

    /**
     * When a spire boss dies, weapons are restored for every server player in the boss's bounding
     * box grown by 50 blocks on each side. This is a box, not a sphere.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Restore disabled weapons on the boss's death
        LivingEntity deadEntity = event.getEntity();
        if (!deadEntity.m_9236_().f_46443_ && deadEntity.m_19880_().contains("spire_boss")) {
            deadEntity.m_9236_().m_45976_(ServerPlayer.class, deadEntity.m_20191_().m_82400_(50.0))
                    .forEach(TowerEventHandler::restoreWeapon);
        }

        // A dying player in a session is flagged SpireRespawn, and the session's difficulty
        // decides how the death is prepared. HARD and HELL share one path. A dying raid member is
        // flagged WraithonRespawn, leaves the raid, and the raid resets once nobody is left.
        if (event.getEntity() instanceof ServerPlayer p) {
            boolean inSpire = TowerSessionManager.getSession(p) != null;
            boolean inRaid = WraithonSessionManager.raidMembers.contains(p.m_20148_());

            if (inSpire) {
                p.getPersistentData().m_128379_("SpireRespawn", true);
                TowerSession s = TowerSessionManager.getSession(p);
                if (s != null) {
                    TowerDifficulty diff = s.getDifficulty();

                    switch (diff) {
                        case EASY:
                            TowerSessionManager.prepareEasyModeDeath(p, s);
                            break;
                        case NORMAL:
                            TowerSessionManager.prepareNormalModeDeath(p, s);
                            break;
                        case HARD:
                        case HELL:
                            TowerSessionManager.prepareHardHellModeDeath(p, s);
                            break;
                    }
                }
            }
            if (inRaid) {
                p.getPersistentData().m_128379_("WraithonRespawn", true);
                p.m_213846_(Component.m_237115_("spireofechoes.message.quarantine_defeated"));
                WraithonSessionManager.raidMembers.remove(p.m_20148_());
                if (WraithonSessionManager.raidMembers.isEmpty()) WraithonSessionManager.resetRaid();
            }
        }

        // The killer must be a server player, but need not be a raid member. Each raid member
        // loaded in the boss's level gets the first UNKNOWN_KEY stack with a tag in the main
        // inventory set to Sealed = 0, plus an advancement, a persistent flag and a message.
        if (event.getSource().m_7639_() instanceof ServerPlayer killer) {
            if (event.getEntity().m_19880_().contains("quarantine_boss")) {
                wraithonVictoryTimer = 100;
                for (UUID raidUuid : WraithonSessionManager.raidMembers) {
                    ServerPlayer raider = (ServerPlayer) event.getEntity().m_9236_().m_46003_(raidUuid);
                    if (raider != null) {
                        for (ItemStack stack : raider.m_150109_().f_35974_) {
                            if (stack.m_41720_() == ItemInit.UNKNOWN_KEY.get() && stack.m_41782_()) {
                                stack.m_41783_().m_128405_("Sealed", 0);
                                break;
                            }
                        }
                        TowerSessionManager.awardAdvancement(raider, "wraithon_defeat", "kill_wraithon");
                        raider.getPersistentData().m_128379_("HasDefeatedWraithon", true);
                        raider.m_213846_(Component.m_237115_("spireofechoes.message.wraithon_defeated").m_130940_(ChatFormatting.GOLD));
                    }
                }
            }
            // The reward is given once, because setCleared is guarded by isCleared. The
            // advancement path combines the difficulty name in lower case with the floor. Example:
            // HARD on floor 3 gives "hard/floor3". Ten gold coins go to the inventory, or are
            // dropped when they do not fit.
            TowerSession session = TowerSessionManager.getSession(killer);
            if (session != null && event.getEntity() == session.getActiveBoss()) {
                if (!session.isCleared()) {
                    session.setCleared();
                    String path = session.getDifficulty().name().toLowerCase() + "/floor" + session.getCurrentFloor();
                    TowerSessionManager.awardAdvancement(killer, path, "kill_boss");
                    ItemStack coin = new ItemStack(ItemInit.GOLD_COIN.get(), 10);
                    if (!killer.m_150109_().m_36054_(coin)) killer.m_36176_(coin, false);
                    killer.m_213846_(Component.m_237115_("spireofechoes.message.boss_defeated"));
                }
            }
        }
    }

    /**
     * Runs only on the server and only in the trials dimension. It decides whether a joining mob
     * becomes a session's boss or is kept out entirely.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        if (!event.getLevel().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH)) return;
        if (!(event.getEntity() instanceof Mob mob)) return;

        // NPC CHECK: Never convert an NPC to a boss
        if (mob instanceof IEntityNpc) return;

        // QUARANTINE CHECK: never auto-convert quarantine bosses
        if (mob.m_19880_().contains("quarantine_boss")) return;

        // The registry namespace of the entity type chooses the branch. Mobs from the listed
        // namespaces with at least 200 max health are claimed by the first session found whose
        // player is within 100 blocks. That mob becomes the active boss and gets the "spire_boss"
        // tag. If no session is near, the mob joins untagged.
        String namespace = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()).m_135827_();
        if (namespace != null && (namespace.equals("eeeabsmobs") || namespace.equals("torchesbecomesunlight") || namespace.equals("roaring") || namespace.equals("nightfall_invade") || namespace.equals("efnbossesvjakr") || namespace.equals("spireofechoes"))) {
            if (mob.m_21233_() >= 200.0f) {
                for (TowerSession session : TowerSessionManager.activeSessions.values()) {
                    Player p = session.getPlayer(mob.m_20194_());
                    if (p != null && mob.m_20270_(p) < 100.0f) {
                        session.setActiveBoss(mob);
                        mob.m_20049_("spire_boss");
                        break;
                    }
                }
            }
        } else if (namespace != null && namespace.equals("minecraft") && mob instanceof Enemy) {
            // Hostile mobs from the minecraft namespace are refused entry to the dimension. Every
            // other mob joins unchanged.
            event.setCanceled(true);
        }
    }

    /**
     * No entity other than a player drops items in trials. Player drops are untouched.
     */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity().m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH) && !(event.getEntity() instanceof Player)) {
            event.setCanceled(true);
        }
    }

    /**
     * Same rule for experience: non-player deaths in trials drop none.
     */
    @SubscribeEvent
    public static void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        if (event.getEntity().m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH) && !(event.getEntity() instanceof Player)) {
            event.setCanceled(true);
        }
    }

    /**
     * Only on a death clone, only the listed keys are carried from the old player to the new one.
     * A key the old player lacked stays absent. The respawn flags set in onLivingDeath must
     * survive this copy for onPlayerRespawn to see them.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.isWasDeath()) {
            Player oldPlayer = event.getOriginal();
            Player newPlayer = event.getEntity();

            copyNbt(oldPlayer, newPlayer, "hasTalkedToYura");
            copyNbt(oldPlayer, newPlayer, "hasSpokenToSilas");
            copyNbtInt(oldPlayer, newPlayer, "SpireOfEchoes_EniaState");

            copyNbt(oldPlayer, newPlayer, "SpireRespawn");
            copyNbt(oldPlayer, newPlayer, "WraithonRespawn");
            
            copyNbtInt(oldPlayer, newPlayer, "SpireTargetFloor");
            copyNbt(oldPlayer, newPlayer, "SpireDifficulty");
            copyNbtInt(oldPlayer, newPlayer, "SpireEasyLastFloor");
            copyNbt(oldPlayer, newPlayer, "HasDefeatedWraithon");
        }
    }

    /**
     * Copies the stored tag whatever its type. SpireDifficulty and the boolean flags go through
     * here.
     */
    private static void copyNbt(Player oldP, Player newP, String key) {
        if (oldP.getPersistentData().m_128441_(key)) {
            newP.getPersistentData().m_128365_(key, oldP.getPersistentData().m_128423_(key));
        }
    }

    /**
     * Reads the value back as an int and stores it as an int under the same key.
     */
    private static void copyNbtInt(Player oldP, Player newP, String key) {
        if (oldP.getPersistentData().m_128441_(key)) {
            newP.getPersistentData().m_128405_(key, oldP.getPersistentData().m_128451_(key));
        }
    }

    /**
     * Handles respawn after a death flagged in onLivingDeath. If the trials level cannot be found,
     * the method returns before clearing any flag, so the flags stay set.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        
        // 스파이어 차원 가져오기
        ServerLevel spireLevel = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("spireofechoes", "trials")));
        if (spireLevel == null) return;

        // 1. 워르톤 레이드 중 사망 시 -> 레이드 리스폰 플래그만 해제 (이동 없음)
        if (player.getPersistentData().m_128471_("WraithonRespawn")) {
            player.getPersistentData().m_128379_("WraithonRespawn", false);
            player.getPersistentData().m_128473_("SpireTargetFloor");
            return;
        }

        // 2. 스파이어 타워 도중 죽으면 즉시 스파이어 입구로 리스폰.
        if (!player.getPersistentData().m_128471_("SpireRespawn")) return;
        // Both the flag and SpireTargetFloor are removed before the teleport to the fixed entrance
        // point.
        player.getPersistentData().m_128379_("SpireRespawn", false);
        player.getPersistentData().m_128473_("SpireTargetFloor");

        player.m_8999_(spireLevel, 6354.5, 74.0, 5551.5, 180f, 0f);
    }

    /**
     * On logout, a session is ended. Otherwise raid membership is dropped and the raid resets once
     * the set is empty. A player who has both a session and raid membership only takes the session
     * branch. The spectator entry is always removed.
     */
    @SubscribeEvent
    public static void onPlayerLogOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (TowerSessionManager.getSession(player) != null) {
            TowerSessionManager.resetAndKickPlayer(player);
        } else if (WraithonSessionManager.raidMembers.contains(player.m_20148_())) {
            // Only remove the disconnected player; the raid resets once nobody is left.
            WraithonSessionManager.raidMembers.remove(player.m_20148_());
            if (WraithonSessionManager.raidMembers.isEmpty()) {
                WraithonSessionManager.resetRaid();
            }
        }
        TowerSessionManager.spectators.remove(player.m_20148_());
    }

    /**
     * Throttles heals that look like they come from combat skills, for non-raid players in trials
     * or sediment. Heals taken while using an edible item are exempt.
     */
    @SubscribeEvent
    public static void onPlayerHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Exclude Raid participants
        if (WraithonSessionManager.raidMembers.contains(player.m_20148_())) return;

        String currentDim = player.m_9236_().m_46472_().m_135782_().m_135815_();
        if (!currentDim.equals("trials") && !currentDim.equals("sediment")) return;

        // Eating exemption
        if (player.m_6117_() && player.m_21211_().m_41614_()) return;

        // Only heals coming from Epic Fight's event listener or a tryHurt call are throttled
        boolean isEpicFightSkill = false;
        // A heal counts as a skill heal when any frame of the current call stack has a class name
        // containing the listener package fragment, or a method name containing "tryhurt". Both
        // tests ignore case. The whole stack is walked on every such heal.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stackTrace) {
            String className = element.getClassName().toLowerCase();
            String methodName = element.getMethodName().toLowerCase();
            if (className.contains("yesman.epicfight.world.entity.eventlistener") || methodName.contains("tryhurt")) {
                isEpicFightSkill = true;
                break;
            }
        }

        // All other heal sources pass through untouched
        if (!isEpicFightSkill) return;

        int counter = player.getPersistentData().m_128451_("SpireSkillHealCounter");
        counter++;

        // Example: with the counter at 0, the first four skill heals raise it to 1–4 and are
        // cancelled. The fifth reaches 5, goes through and sets it back to 0. A hit taken in
        // onLivingHurt also sets it back to 0.
        if (counter >= 5) {
            // Every 5th throttled heal goes through
            player.getPersistentData().m_128405_("SpireSkillHealCounter", 0);
            player.m_5661_(Component.m_237115_("spireofechoes.message.heal_active"), true);
        } else {
            // Hits 1-4: Block and update counter
            player.getPersistentData().m_128405_("SpireSkillHealCounter", counter);
            event.setCanceled(true);
            player.m_5661_(Component.m_237110_("spireofechoes.message.heal_blocked", counter), true);
        }
    }

    /**
     * Block breaking in trials is cancelled with a message for any player who lacks the
     * creative/OP bypass.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            if (player.m_7500_() || player.m_20310_(2)) return; // Bypass for Creative/OP

            if (player.m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH)) {
                event.setCanceled(true);
                player.m_5661_(Component.m_237115_("spireofechoes.message.block_protected"), true);
            }
        }
    }

    /**
     * Block placing in trials is cancelled the same way, without a message.
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (player.m_7500_() || player.m_20310_(2)) return; // Bypass for Creative/OP

            if (player.m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH)) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Enforces tower boss heavy/ultimate attacks on players inside the Spire.
     * Samsara reports its attack type directly; other bosses are judged by their last animation.
     */
    @SubscribeEvent
    public static void onHeavyAttackEnforcer(LivingAttackEvent event) {
        // Applies only to server players in trials who are hit by an entity tagged spire_boss.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH)) return;
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;
        if (!attacker.m_19880_().contains("spire_boss")) return;

        // Samsara supplies its own attack type. An ultimate whose source lacks the damage tag
        // checked here is cancelled, Samsara applies its effect, and a 20-damage hit from Samsara
        // replaces it. A guarded heavy attack only gets the effect, and the original hit still
        // lands. Because onBossAnimationTick skips Samsara, the animation lookup below has no
        // entry for it and matches nothing.
        if (attacker instanceof SamsaraBossEntity samsara) {
            SamsaraBossEntity.AttackType attackType = samsara.getSamsaraAttackType();
            boolean guarding = isEpicFightGuarding(player);
            if (attackType == SamsaraBossEntity.AttackType.ULTIMATE && !event.getSource().m_269533_(DamageTypeTags.f_276146_)) {
                event.setCanceled(true);
                samsara.applyAttackEffect(player, attackType);
                player.m_6469_(player.m_9236_().m_269111_().m_269104_(samsara, samsara), 20.0F);
                return;
            }
            if (attackType == SamsaraBossEntity.AttackType.HEAVY && guarding) {
                samsara.applyAttackEffect(player, attackType);
                return;
            }
        }

        // For other bosses the recorded animation decides. An ultimate is always cancelled,
        // punished and replaced by 20 damage from the boss. A heavy attack punishes only a player
        // who is blocking in the vanilla sense, and that hit is not cancelled. When a name matches
        // both lists, the ultimate branch runs.
        String currentAnimId = lastAnimationMap.getOrDefault(attacker.m_20148_(), "");
        boolean isHeavy = HEAVY_ATTACKS.stream().anyMatch(currentAnimId::contains);
        boolean isUltimate = ULTIMATE_ATTACKS.stream().anyMatch(currentAnimId::contains);

        if ((isHeavy || isUltimate) && !event.getSource().m_269533_(DamageTypeTags.f_276146_)) {
            boolean blocking = player.m_21254_();
            // Ultimates always punish and are replaced by a fixed 20 damage hit
            if (isUltimate) {
                event.setCanceled(true);
                punishPlayerItems(player);
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12347_, SoundSource.PLAYERS, 1.0F, 0.5F);
                player.m_6469_(player.m_9236_().m_269111_().m_269104_(attacker, attacker), 20.0F);
                return;
            }
            // Heavy attacks only punish a blocking player
            if (isHeavy && blocking) {
                punishPlayerItems(player);
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12018_, SoundSource.PLAYERS, 1.0F, 0.5F);
            }
        }
    }

    /**
     * Blocks attacks with a sealed blade in either hand, and attacks with a
     * main-hand weapon disabled by guarding an ultimate.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerAttack(AttackEntityEvent event) {
        // High priority. The sealed check uses the same main-then-offhand order as the damage
        // handlers, but ignores the dimension, so the attack is refused anywhere.
        Player player = event.getEntity();

        // Block sealed blades
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_() || !stack.m_41782_() || !stack.m_41783_().m_128471_("spire_sealed_blade")) {
            stack = player.m_21206_();
        }
        if (!stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128471_("spire_sealed_blade")) {
            event.setCanceled(true);
            player.m_5661_(Component.m_237115_("spireofechoes.message.ender_chest_full_sealed"), true);
            return;
        }

        // Block attack if weapon is disabled (ultimate counter-hit effect)
        ItemStack main = player.m_21205_();
        // Only the main hand is checked for the disabled tag. disableWeapon sets that tag, and
        // restoreWeapon clears it when a spire boss dies nearby.
        if (!main.m_41619_() && main.m_41782_() && main.m_41783_().m_128471_("spire:disabled")) {
            event.setCanceled(true);
            player.m_5661_(Component.m_237115_("spireofechoes.message.weapon_disabled"), true);
        }
    }

    /**
     * On login inside the Spire without an active session, removes nearby Spire bosses
     * and sends the player back to the sanctum.
     */
    @SubscribeEvent
    public static void onPlayerLoginWipe(PlayerEvent.PlayerLoggedInEvent event) {
        // Acts only on players who log in inside trials with no entry in activeSessions.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_9236_() == null || player.m_9236_().m_46472_() == null) return;
        if (!player.m_9236_().m_46472_().m_135782_().m_135815_().equals(SPIRE_DIMENSION_PATH)) return;
        if (TowerSessionManager.activeSessions.containsKey(player.m_20148_())) return;

        try {
            // Every entity tagged spire_boss within 64 blocks of the player is removed before the
            // player is sent to the sanctum. Any exception from this cleanup is logged and stops
            // the rest of the method.
            player.m_9236_().m_45976_(LivingEntity.class, player.m_20191_().m_82400_(64.0))
                    .forEach(entity -> {
                        if (entity.m_19880_().contains("spire_boss")) entity.m_146870_();
                    });

            if (player.m_20194_() != null) {
                ServerLevel sanctum = player.m_20194_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("tcrcore", "sanctum")));
                if (sanctum != null) {
                    // The sanctum arrival point here differs from the one used by gatekeeping. A
                    // missing server or sanctum level skips the teleport, but the message is still
                    // sent.
                    player.m_8999_(sanctum, -2.5, 73.0, -190.5, 90f, 0f);
                }
            }
            player.m_213846_(Component.m_237115_("message.spireofechoes.session_reset_disconnect"));
        } catch (Exception e) {
            SpireOfEchoes.LOGGER.error("Error during player login wipe: ", e);
        }
    }

    // ── Heavy attack system ──────────────────────────────────

    /**
     * Detect Epic Fight guard state via the entity patch's state object;
     * falls back to vanilla isBlocking() if that lookup fails.
     */
    private static boolean isEpicFightGuarding(Player player) {
        // Asks the Epic Fight patch for its entity state and calls guarding() on it, both by
        // reflection. A missing patch, any reflective failure, or a null result that breaks the
        // boolean cast all fall back to vanilla blocking.
        try {
            EntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class);
            if (patch != null) {
                Object state = patch.getClass().getMethod("getEntityState").invoke(patch);
                return (boolean) state.getClass().getMethod("guarding").invoke(state);
            }
        } catch (Exception ignored) {}
        return player.m_21254_(); // fallback: vanilla blocking
    }

    /**
     * UUIDs of bosses that currently have the forced glow and a team entry. This lets the cleanup
     * branch run once when a heavy animation ends, instead of on every tick.
     */
    private static final Set<UUID> bossesInHeavyAnim =
            Collections.synchronizedSet(new HashSet<>());

    /**
     * Reads each supported boss's current animation every tick. While a heavy or ultimate
     * attack plays, the vanilla glow bit is forced on and the boss is put on a colored
     * scoreboard team ({@code spire_boss_red} for ultimates, {@code spire_boss_white} for
     * heavy attacks); nearby players are warned when the animation changes.
     */
    @SubscribeEvent
    public static void onBossAnimationTick(LivingEvent.LivingTickEvent event) {
        // Runs on every living tick on the server. It resolves the animation name anew each tick,
        // but writes lastAnimationMap only when the name changes.
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;

        // SamsaraBossEntity is skipped entirely
        if (entity instanceof SamsaraBossEntity) return;

        // Only act on mods whose animations we understand
        String className = entity.getClass().getName();
        // The filter uses the fully qualified Java class name, unlike onEntityJoin, which uses the
        // registry namespace. Matching entities are processed whether or not they are tagged as
        // bosses.
        if (!className.contains("eeeabsmobs") && !className.contains("torchesbecomesunlight")
                && !className.contains("roaring") && !className.contains("nightfall_invade")
                && !className.contains("efnbossesvjakr") && !className.contains("spireofechoes")) return;

        try {
            String animId = resolveAnimName(entity);
            UUID uid = entity.m_20148_();
            // Detect animation-state transitions so players are only warned on change
            boolean animChanged = !animId.equals(lastAnimationMap.getOrDefault(uid, ""));
            if (animChanged) lastAnimationMap.put(uid, animId);

            boolean isUltimate = ULTIMATE_ATTACKS.stream().anyMatch(animId::contains);
            boolean isHeavy    = HEAVY_ATTACKS.stream().anyMatch(animId::contains);

            // While the animation matches either list, the glow is set again on every tick. The
            // boss is placed on the red team for ultimates and the white team otherwise, and each
            // team is created with its color the first time it is needed.
            if (isHeavy || isUltimate) {
                bossesInHeavyAnim.add(uid);
                if (entity.m_9236_() instanceof ServerLevel sl) {
                    forceSetGlow(entity, true, sl);

                    Scoreboard scoreboard = sl.m_6188_();
                    String entityName = entity.m_6302_();
                    String teamName   = isUltimate ? "spire_boss_red" : "spire_boss_white";
                    ChatFormatting color = isUltimate ? ChatFormatting.RED : ChatFormatting.WHITE;

                    // Get or create the team with the color
                    PlayerTeam team = scoreboard.m_83489_(teamName); // getTeam
                    if (team == null) {
                        team = scoreboard.m_83492_(teamName); // addTeam
                        team.m_83351_(color); // setColor
                    }

                    // Check if entity is already in this specific team
                    PlayerTeam currentTeam = scoreboard.m_83500_(entityName); // getPlayersTeam
                    // The boss is moved only when it is not already on the wanted team. Example:
                    // switching from an ultimate to a heavy animation takes it off the red team
                    // and puts it on the white one.
                    if (currentTeam == null || !currentTeam.m_5758_().equals(teamName)) {
                        // Remove from any other team and add to the correct one
                        scoreboard.m_83495_(entityName); // removeFromTeam (silently)
                        scoreboard.m_6546_(entityName, team); // addEntityToTeam
                    }

                    // Warn players ONLY on animation state transition
                    if (animChanged) {
                        String warnKey = isUltimate ? "spireofechoes.warn.ultimate_attack"
                                                    : "spireofechoes.warn.heavy_attack";
                        for (ServerPlayer p : sl.m_45976_(ServerPlayer.class,
                                entity.m_20191_().m_82400_(30.0))) {
                            p.m_5661_(Component.m_237115_(warnKey), true);
                        }
                    }
                }
            } else {
                // Any other animation, "empty" and "undefined" included, ends a tracked heavy one
                if (bossesInHeavyAnim.contains(uid)) {
                    bossesInHeavyAnim.remove(uid);
                    if (entity.m_9236_() instanceof ServerLevel sl) {
                        forceSetGlow(entity, false, sl);

                        // Remove glowing-outline team entry so the color doesn't persist
                        sl.m_6188_().m_83495_(entity.m_6302_());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in one tick is logged and ignored, and the next tick tries again.
            SpireOfEchoes.LOGGER.warn("[SPIRE-DEBUG] onBossAnimationTick exception: {}", e.getMessage());
        }
    }



    /**
     * Try to read the current animation name from an entity via multiple strategies.
     *
     * Priority order:
     * 1. EpicFight mob patch animator
     * 2. Entity.getAnimation() matched against the class's static fields
     * 3. Class simple name of the first running goal
     * 4. animationprocedure field
     * 5. getState().name()
     * 6. getCurrentAttack()
     * 7. Animation system "main_controller" ticker name
     * Returns "empty" when nothing is found. Never crashes.
     */
    private static String resolveAnimName(LivingEntity entity) {

        // ── Strategy 1: EpicFight Animator ──
        try {
            // Strategy 1 walks getAnimator().getPlayer().getAnimation() by reflection and returns
            // the result of toString(). Once a patch yields any animation, including an idle one,
            // the later strategies are not tried.
            EntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, MobPatch.class);
            if (patch != null) {
                Object animator = patch.getClass().getMethod("getAnimator").invoke(patch);
                Object layer   = animator.getClass().getMethod("getPlayer").invoke(animator);
                Object aniName = layer.getClass().getMethod("getAnimation").invoke(layer);
                if (aniName != null) return aniName.toString();
            }
        } catch (Exception ignored) {}

        // Strategy 2: getAnimation() — resolved to the name of the matching static field
        try {
            // The returned object is compared by identity with every public static field of the
            // class, inherited ones included. Example: if it is the object held in a field named
            // SMASH_GROUND_ANIMATION3, that field name is returned and matches the ultimate list.
            // If no field holds it, the next strategy runs.
            Object anim = entity.getClass().getMethod("getAnimation").invoke(entity);
            if (anim != null) {
                Field[] fields = entity.getClass().getFields();
                for (Field f : fields) {
                    if (Modifier.isStatic(f.getModifiers()) && f.get(null) == anim) {
                        return f.getName();
                    }
                }
            }
        } catch (Exception ignored) {}

        // Strategy 3: GoalSelector - find the name of the active goal
        try {
            // The field is looked up on Mob by this exact name. The simple class name of the first
            // running goal is returned. With no running goal, the next strategy runs.
            Field f = Mob.class.getDeclaredField("goalSelector");
            f.setAccessible(true);
            GoalSelector selector = (GoalSelector) f.get(entity);
            if (selector != null) {
                for (WrappedGoal wg : selector.m_148105_()) {
                    if (wg.m_7620_()) {
                        // Find exactly which goal object is active
                        return wg.m_26015_().getClass().getSimpleName();
                    }
                }
            }
        } catch (Exception ignored) {}

        // Strategy 4: animationprocedure field
        try {
            Field apField = entity.getClass().getField("animationprocedure");
            Object val = apField.get(entity);
            if (val != null) {
                String str = val.toString();
                // "empty" and "undefined" are treated as no animation here, so the next strategies
                // still get a chance.
                if (!str.equals("empty") && !str.equals("undefined")) return str;
            }
        } catch (Exception ignored) {}

        // Strategy 5: getState() -> EntityState.name()
        try {
            java.lang.reflect.Method m = entity.getClass().getMethod("getState");
            Object state = m.invoke(entity);
            if (state != null) {
                java.lang.reflect.Method n = state.getClass().getMethod("name");
                Object name = n.invoke(state);
                if (name != null) return name.toString();
            }
        } catch (Exception ignored) {}

        // Strategy 6: getCurrentAttack
        try {
            java.lang.reflect.Method m = entity.getClass().getMethod("getCurrentAttack");
            Object val = m.invoke(entity);
            if (val != null) {
                String str = val.toString();
                // An empty string falls through to the last strategy.
                if (!str.isEmpty()) return str;
            }
        } catch (Exception ignored) {}

        // Strategy 7: getAnimationSystem().getTicker("main_controller").getName()
        try {
            // The last strategy turns every null or empty step, and any exception, into "empty".
            // "empty" contains no list fragment, so it is never treated as an attack.
            Object system = entity.getClass().getMethod("getAnimationSystem").invoke(entity);
            if (system == null) return "empty";
            Object ticker = system.getClass().getMethod("getTicker", String.class).invoke(system, "main_controller");
            if (ticker == null) return "empty";
            Object name = ticker.getClass().getMethod("getName").invoke(ticker);
            if (name == null) return "empty";
            String str = name.toString();
            if (str.isEmpty()) return "empty";
            return str;
        } catch (Exception e) {
            return "empty";
        }
    }

    // ── Guard-puncture animation lists ─────────────────────────────────────
    // Fragments of boss animation names; an animation matches if its name contains one.
    private static final List<String> HEAVY_ATTACKS = Arrays.asList(
            "ATTRACT_ANIMATION",
            "TRACKING_SHURIKEN_ANIMATION",
            "POUNCE_PRE_ANIMATION",
            "SMASH_GROUND_ANIMATION1",
            "SMASH_GROUND_ANIMATION2",
            "LEAP_ANIMATION",
            "LEAP_LANDING_ANIMATION",
            "JUMP_SMASH_ANIMATION",
            "JUMP_SMASH_START_ANIMATION",
            "GROUND_POUND_ANIMATION",
            "P3_ATTACK2",
            "P2_SKILL2",
            "P3_ATTACK3_BEGIN",
            "P3_ATTACK3_ING",
            "P3_SKILL1_BEGIN",
            "P3_SKILL1_ING",
            "P3_SKILL3",
            "P4_SKILL_4_BEGIN",
            "P4_SKILL_4_END",
            "REBORN",
            "P2_SKILL2_HIT",
            "P2_SKILL2_BACK",
            "PROPEL_1",
            "PROPEL_2",
            "PROPEL_3",
            "HUNT",
            "PIERCE_1",
            "PIERCE_2",
            "THROW",
            "PEAVETOACT",
            "REMOTE_2",
            "DEMON",
            "REMOTE_4",
            "LULLABYE_2",
            "REMOTE_12",
            "ICE_JUMP",
            "ICE_WIND",
            "ICE_BOMB",
            "REMOTE_1_FLY",
            "SKILL_2_FLY",
            "SKILL_4",
            "SKILL_3",
            "AGONY_AUTO_4",
            "SHADOW_RUSH",
            "GUARD_BREAKER",
            "DUAL_SLASH_SKILL",
            "animation.roaring_knight.swing",
            "animation.roaring_knight.swing2",
            "animation.roaring_knight.slash",
            "animation.roaring_knight.slash_prepare",
            "animation.roaring_knight.point",
            "animation.roaring_knight.ultra_slash_prepare",
            "animation.roaring_knight.finale",
            "heavy_attack",
            "revenge_attack",
            "jump_attack_3",
            "earthquake_attack",
            "earthquake_slam",
            "dive_attack",
            "strong_slam",
            "heavy_attack_left",
            "heavy_attack_right",
            "fire_breathing_attack",
            "wall_fire_breathing_attack",
            "flight_dash",
            "leap_smash",
            "ground_smash",
            "ice_barrage",
            "glacial_shove",
            "bell_attack",
            "jump_crush",
            "giant_swords_attack",
            "pull_and_punch",
            "summon_earthquake"
    );

    /**
     * Ultimate fragments are matched by substring, like the heavy ones. When a name contains
     * fragments from both lists, the ultimate handling wins: red glow, an unconditional punishment
     * in the enforcer, and the bypass-dodge tag in onHeavyAttack.
     */
    private static final List<String> ULTIMATE_ATTACKS = Arrays.asList(
            "SAKURA_DANCE",
            "NF_TACHI_BLOODLUST",
            "DRAGON_FLASH",
            "UNLEASH_ENERGY_ANIMATION",
            "SHORYUKEN_ANIMATION",
            "SMASH_GROUND_ANIMATION3",
            "EXECUTE",
            "FINAL_SLASH"
    );

    /**
     * Punish a player hit by an ultimate or blocking a heavy attack.
     * A. Item cooldown on both hands
     * B. Full stamina drain
     * C. Long stun (Weakness 255, Mining Fatigue 255, 5s)
     */
    private static void punishPlayerItems(ServerPlayer player) {
        // 1. Item cooldown
        if (!player.m_21205_().m_41619_())
            player.m_36335_().m_41524_(player.m_21205_().m_41720_(), 100);
        // The cooldown is keyed by the item type, so every stack of that item is blocked for 100
        // ticks, not only the held one. An empty hand is skipped.
        if (!player.m_21206_().m_41619_())
            player.m_36335_().m_41524_(player.m_21206_().m_41720_(), 100);

        // 2. Stamina drain
        PlayerPatch<?> pp = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        // Stamina is set to zero only when the player has an Epic Fight patch.
        if (pp != null) pp.setStamina(0f);

        // 3. 5-second stun
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 255, false, false));
        // Both effects last 100 ticks at amplifier 255.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 255, false, false));
        player.m_5661_(Component.m_237115_("spireofechoes.message.weapon_broken_stun"), true);
    }

    // ── Weapon disable / restore helpers ────────────────────────────────────


    /** Apply the disabled-weapon tag to the player's main hand. */
    private static void disableWeapon(Player player) {
        // An empty main hand is left alone. The tag is written on the stack itself, so it travels
        // with the item if the item is moved to another slot.
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_()) return;
        stack.m_41784_().m_128379_("spire:disabled", true);
        disabledWeaponPlayers.add(player.m_20148_());
        player.m_5661_(Component.m_237115_("spireofechoes.message.weapon_disabled"), true);
    }

    /** Remove the disabled-weapon tag from all of the player's items. */
    public static void restoreWeapon(Player player) {
        // Every inventory slot is scanned, not just the hands, so the tag is removed wherever the
        // disabled stack ended up. Stacks without a tag are skipped.
        disabledWeaponPlayers.remove(player.m_20148_());
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && stack.m_41782_()) {
                stack.m_41783_().m_128473_("spire:disabled");
            }
        }
    }

    /**
     * Force-set (or clear) the vanilla glow bit (bit 6 = 0x40) in DATA_SHARED_FLAGS_ID
     * and send it directly to all players within 60 blocks.
     */
    private static void forceSetGlow(LivingEntity entity, boolean glowing, ServerLevel level) {
        // With no accessor available, nothing happens. Otherwise the bit is written to the
        // entity's synced data and the value is sent right away in its own packet to every server
        // player within 60 blocks. Example: flags 0x01 become 0x41 when glowing, and 0x41 goes
        // back to 0x01 when cleared.
        try {
            EntityDataAccessor<Byte> flagAccessor = getFlagsAccessor();
            if (flagAccessor == null) return;
            byte current = entity.m_20088_().m_135370_(flagAccessor);
            byte newFlags = glowing ? (byte)(current | 0x40) : (byte)(current & ~0x40);
            entity.m_20088_().m_135381_(flagAccessor, newFlags);
            List<SynchedEntityData.DataValue<?>> packed = new ArrayList<>();
            packed.add(SynchedEntityData.DataValue.m_252847_(flagAccessor, newFlags));
            ClientboundSetEntityDataPacket pkt = new ClientboundSetEntityDataPacket(entity.m_19879_(), packed);
            level.m_45976_(ServerPlayer.class, entity.m_20191_().m_82400_(60.0))
                 .forEach(p -> p.f_8906_.m_9829_(pkt));
        } catch (Exception e) {
            SpireOfEchoes.LOGGER.warn("[SPIRE-DEBUG] forceSetGlow failed: {}", e.getMessage());
        }
    }

}
