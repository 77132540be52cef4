/*
 * Runs one server-wide party boss fight in the spireofechoes:trials dimension. startRaid picks
 * eligible players, teleports them and arms a 200-tick spawn delay. onServerTick counts the delay
 * down, cancels if no member remains in the dimension, and spawns a boss scaled to party size.
 * After that it strips the boss's absorption and keeps its health from rising on every tick. The
 * raid ends through onWraithonDeath, the watchdog, cancellation or resetRaid, and each path clears
 * the shared static state so another raid can start.
 */
package com.u888.spireofechoes.manager;

import com.p1nero.tcrcore.capability.PlayerDataManager;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.ModQuests;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class WraithonSessionManager {

    /**
     * Set from startRaid until the raid is cancelled, lost, won or reset; startRaid refuses a
     * second raid while it is true.
     */
    public static boolean isRaidActive = false;
    /**
     * Members are stored as UUIDs and looked up again each time, so offline members are skipped.
     */
    public static final List<UUID> raidMembers = new ArrayList<>();
    public static LivingEntity activeBoss = null;
    /**
     * Wall-clock milliseconds at the moment a raid starts.
     */
    public static long lastHitTime = 0;

    private static final BlockPos ARENA_POS = new BlockPos(-272, 34, -271);
    private static final String BOSS_ID = "torchesbecomesunlight:gravestone";
    private static final ResourceLocation BOSS_LOC = new ResourceLocation(BOSS_ID);

    // Delayed boss spawn state
    private static int spawnDelayTicks = -1;
    /**
     * spawnDelayTicks above is -1 when no spawn is pending. pendingLevel is the spawn target and
     * is nulled once the boss spawns or the spawn is cancelled.
     */
    private static ServerLevel pendingLevel = null;
    /**
     * Party size at start; it drives the scaling even if members leave during the countdown.
     */
    private static int pendingPlayerCount = 0;
    
    // AFK Protection interval in ticks
    private static final int PRESENCE_CHECK_INTERVAL = 20; // Check every 20 ticks (1 second)
    
    // Watchdog: Check if boss was removed without dying
    private static final int WATCHDOG_INTERVAL = 20;
    /**
     * Counts up to WATCHDOG_INTERVAL and is reset to 0 at each spawn.
     */
    private static int watchdogTimer = 0;

    public static void startRaid(ServerPlayer leader) {
        if (isRaidActive) {
            leader.m_213846_(Component.m_237115_("spireofechoes.message.wraithon_occupied"));
            return;
        }

        // If the server has no trials dimension, the method returns without a message to the
        // leader.
        ServerLevel trialsLevel = leader.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("spireofechoes", "trials")));
        if (trialsLevel == null) return;

        List<ServerPlayer> validPlayers = new ArrayList<>();
        var teamOpt = FTBTeamsAPI.api().getManager().getTeamForPlayer(leader);

        if (teamOpt.isPresent() && teamOpt.get().isPartyTeam()) {
            for (ServerPlayer player : teamOpt.get().getOnlineMembers()) {
                // A member qualifies only if online, in the leader's dimension, within 30 blocks
                // of the leader and holding a key. A leader without a key can therefore send a
                // party that has one.
                if (player.m_9236_() == leader.m_9236_() && player.m_20270_(leader) <= 30.0f && hasAnyKey(player)) {
                    validPlayers.add(player);
                }
            }
        } else {
            // Without a party team, only the leader can enter.
            if (hasAnyKey(leader)) validPlayers.add(leader);
        }

        if (validPlayers.isEmpty()) {
            leader.m_213846_(Component.m_237115_("spireofechoes.message.need_any_key"));
            return;
        }

        // Members from any earlier raid are dropped before the new list is filled.
        raidMembers.clear();
        for (ServerPlayer player : validPlayers) {
            raidMembers.add(player.m_20148_());
            // Players land at (-272.5, 34, -261.5) facing yaw 180, about 9.5 blocks from the boss
            // spawn at z -271.
            player.m_8999_(trialsLevel, -272.5, 34.0, -261.5, 180.0F, 0.0F);
            player.m_213846_(Component.m_237110_("spireofechoes.message.wraithon_enter", validPlayers.size()));
            // Countdown message
            player.m_5661_(Component.m_237110_("spireofechoes.message.boss_starting", 10), true);
        }

        isRaidActive = true;
        lastHitTime = System.currentTimeMillis();
        pendingLevel = trialsLevel;
        pendingPlayerCount = validPlayers.size();
        // 200 ticks matches the 10 seconds shown in the countdown message.
        spawnDelayTicks = 200; // 10 seconds delay
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Handle delayed spawn
        if (spawnDelayTicks > 0) {
            // The counter is decremented first, so presence checks fall on 180, 160, …, 20 and 0.
            // The check at 0 runs before the spawn, so an empty dimension cancels it.
            spawnDelayTicks--;
            
            // AFK Check: Every second, verify players are still in the dimension
            if (spawnDelayTicks % PRESENCE_CHECK_INTERVAL == 0 && pendingLevel != null) {
                if (!anyMemberPresent(pendingLevel)) {
                    cancelPendingSpawn();
                    return;
                }
            }

            // After spawning, spawnDelayTicks stays 0, so the enclosing block is skipped until
            // startRaid sets a new delay.
            if (spawnDelayTicks == 0 && pendingLevel != null) {
                spawnScaledBoss(pendingLevel, pendingPlayerCount);
                pendingLevel = null;
            }
        }

        // Watchdog and health lock
        if (isRaidActive && activeBoss != null) {
            // The removal check runs every WATCHDOG_INTERVAL ticks, but absorption and health are
            // enforced on every tick.
            watchdogTimer++;
            if (watchdogTimer >= WATCHDOG_INTERVAL) {
                watchdogTimer = 0;
                // If removed without dying, reset the raid
                if (activeBoss.m_213877_() && !activeBoss.m_21224_()) {
                    handleBossLostWithoutDeath();
                    return;
                }
            }
            
            // Strip absorption
            if (!activeBoss.m_213877_() && !activeBoss.m_21224_()) {
                if (activeBoss.m_6103_() > 0) {
                    activeBoss.m_7911_(0);
                }
                
                // STRICT HEALING BLOCK: health ceiling kept in persistent data
                if (!activeBoss.getPersistentData().m_128441_("WraithonStrictHealth")) {
                    activeBoss.getPersistentData().m_128350_("WraithonStrictHealth", activeBoss.m_21223_());
                } else {
                    float strictMax = activeBoss.getPersistentData().m_128457_("WraithonStrictHealth");
                    float current = activeBoss.m_21223_();
                    
                    // Heal effect identified (health rose)
                    if (current > strictMax) {
                        activeBoss.m_21153_(strictMax);
                    } else if (current < strictMax) {
                        // Damage taken, sync the ceiling
                        activeBoss.getPersistentData().m_128350_("WraithonStrictHealth", current);
                    }
                }
            }
        }
    }

    /**
     * Checks if any raid member is still in the trials dimension
     */
    private static boolean anyMemberPresent(ServerLevel level) {
        // Returns true at the first member who is online and whose level is this very level
        // object; an empty member list gives false.
        MinecraftServer server = level.m_7654_();
        for (UUID id : raidMembers) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player != null && player.m_9236_() == level) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels the pending spawn when the party has left
     */
    private static void cancelPendingSpawn() {
        // Messages are sent before pendingLevel is nulled, because each player lookup goes through
        // pendingLevel's server.
        for (UUID id : raidMembers) {
            ServerPlayer player = pendingLevel != null ? pendingLevel.m_7654_().m_6846_().m_11259_(id) : null;
            if (player != null) {
                player.m_213846_(Component.m_237115_("spireofechoes.message.wraithon_cancelled"));
            }
        }
        isRaidActive = false;
        raidMembers.clear();
        activeBoss = null;
        spawnDelayTicks = -1;
        pendingLevel = null;
    }

    private static void handleBossLostWithoutDeath() {
        // The boss's own level is used both to find members and to clear the arena.
        ServerLevel level = (ServerLevel) activeBoss.m_9236_();
        for (UUID id : raidMembers) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(id);
            if (player != null) {
                player.m_213846_(Component.m_237115_("spireofechoes.message.wraithon_reset"));
            }
        }
        // Any copies of the boss type still in the arena are removed before the state is cleared,
        // as after a win.
        cleanupArena(level);
        isRaidActive = false;
        raidMembers.clear();
        activeBoss = null;
        spawnDelayTicks = -1;
        pendingLevel = null;
    }

    /**
     * Any stack of ItemInit.UNKNOWN_KEY in f_35974_ counts, whatever its size; nothing in this
     * class takes the key away.
     */
    private static boolean hasAnyKey(ServerPlayer player) {
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() == ItemInit.UNKNOWN_KEY.get()) return true;
        }
        return false;
    }

    private static void spawnScaledBoss(ServerLevel level, int playerCount) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(BOSS_LOC);
        // If the type is not registered or m_20615_ yields no LivingEntity, nothing spawns. The
        // raid then stays active with activeBoss null.
        if (type != null && type.m_20615_(level) instanceof LivingEntity boss) {
            boss.m_6034_(-272.5, 34.0, -271.0);
            // Each player beyond the first adds 25 percent. One player gives 800 health, 10 damage
            // and 200 stun armor; three give 1.5 times that: 1200, 15 and 300.
            double multiplier = 1.0 + (playerCount - 1) * 0.25;
            double targetHP = 800.0 * multiplier;
            double targetDMG = 10.0 * multiplier;
            
            AttributeInstance hpAttr = boss.m_21051_(Attributes.f_22276_);
            // Health is set after the attribute base so the boss starts at its new maximum;
            // attributes the entity lacks are skipped.
            if (hpAttr != null) { hpAttr.m_22100_(targetHP); boss.m_21153_((float)targetHP); }
            AttributeInstance dmgAttr = boss.m_21051_(Attributes.f_22281_);
            if (dmgAttr != null) { dmgAttr.m_22100_(targetDMG); }

            // Armor negation is a flat 30 whatever the party size.
            setEpicAttribute(boss, "epicfight:armor_negation", 30.0);
            setEpicAttribute(boss, "epicfight:stun_armor", 200.0 * multiplier);
            
            // The quarantine_boss tag is what onWraithonHeal matches to cancel heal events.
            boss.m_20049_("quarantine_boss");
            boss.m_20049_("spire_boss");
            
            // Initialize strict health tracking
            boss.getPersistentData().m_128350_("WraithonStrictHealth", (float)targetHP);
            
            level.m_7967_(boss);
            // activeBoss is set only after m_7967_, so the tick logic starts tracking the boss
            // once it is in the level.
            activeBoss = boss;
            watchdogTimer = 0;

            MinecraftServer server = level.m_7654_();
            String cmd = "scale set 1.5 " + boss.m_20149_();
            // The command runs after m_7967_, so the boss it names by its m_20149_ string is
            // already in the level. It is sent through a command source from m_129893_ with
            // m_81325_(4).
            server.m_129892_().m_230957_(server.m_129893_().m_81325_(4).m_81324_(), cmd);
        }
    }

    private static void setEpicAttribute(LivingEntity entity, String id, double value) {
        String[] parts = id.split(":");
        // "epicfight:stun_armor" becomes namespace epicfight and path stun_armor. An attribute
        // that is not registered, or that the entity lacks, is skipped without error.
        ResourceLocation loc = new ResourceLocation(parts[0], parts.length > 1 ? parts[1] : "");
        Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(loc);
        if (attr != null) {
            AttributeInstance inst = entity.m_21051_(attr);
            if (inst != null) inst.m_22100_(value);
        }
    }

    private static void cleanupArena(ServerLevel level) {
        // The box reaches 100 blocks out from ARENA_POS in every direction, and every entity of
        // the boss type inside it is removed, not only activeBoss.
        AABB area = new AABB(ARENA_POS).m_82400_(100);
        List<Entity> list = level.m_6249_(null, area, e -> {
            ResourceLocation loc = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
            return loc != null && loc.equals(BOSS_LOC);
        });
        for (Entity e : list) e.m_146870_();
    }

    @SubscribeEvent
    public static void onWraithonDeath(LivingDeathEvent event) {
        // Client-side deaths are ignored.
        if (event.getEntity().m_9236_().m_5776_()) return;
        // Only the tracked boss counts, matched by UUID; other entities of the same type dying do
        // not end the raid.
        if (!isRaidActive || activeBoss == null || !event.getEntity().m_20148_().equals(activeBoss.m_20148_())) return;

        ServerLevel level = (ServerLevel) event.getEntity().m_9236_();
        for (UUID id : raidMembers) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(id);
            if (player != null) {
                player.getPersistentData().m_128379_("HasDefeatedWraithon", true);
                // The quest advances only for members whose current quest is KILL_WRAITHON. Every
                // online member still gets the HasDefeatedWraithon flag and the defeat message.
                int currentId = PlayerDataManager.currentQuestId.getInt(player);
                if (ModQuests.KILL_WRAITHON != null && currentId == ModQuests.KILL_WRAITHON.getId()) {
                    ModQuests.KILL_WRAITHON.finish(player, true);
                    if (ModQuests.TALK_TO_YURA != null) ModQuests.TALK_TO_YURA.start(player, true);
                    player.m_213846_(Component.m_237115_("spireofechoes.message.wraithon_complete_talk_yura"));
                }
                player.m_213846_(Component.m_237115_("spireofechoes.message.wraithon_defeated"));
            }
        }
        cleanupArena(level);
        // raidMembers is kept here; startRaid clears it before the next raid.
        isRaidActive = false;
        activeBoss = null;
        spawnDelayTicks = -1;
        watchdogTimer = 0;
    }

    public static void resetRaid() {
        // Needs no player. With no running server, only the static state is reset and no arena is
        // cleared.
        MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("spireofechoes", "trials"));
            ServerLevel level = server.m_129880_(dimKey);
            if (level != null) {
                cleanupArena(level);
            }
        }
        isRaidActive = false;
        raidMembers.clear();
        activeBoss = null;
        spawnDelayTicks = -1;
        pendingLevel = null;
        watchdogTimer = 0;
    }

    @SubscribeEvent
    public static void onWraithonHeal(net.minecraftforge.event.entity.living.LivingHealEvent event) {
        // Heal events are cancelled for every entity tagged quarantine_boss; the tick ceiling also
        // catches health rises that do not pass through this event.
        if (event.getEntity().m_19880_().contains("quarantine_boss")) {
            event.setCanceled(true);
        }
    }
}
