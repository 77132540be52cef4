/*
 * Runs tower attempts whose session state is keyed by player UUID. Every participant maps to one
 * shared TowerSession, which holds one of four arena slots, and the slot's X/Z offset shifts every
 * configured spawn position. tryEnterSpire validates the leader, reserves a slot and gathers
 * teammates, then startSession registers everyone. onCountdownEnd spawns the floor boss through
 * spawnAndBuffBoss, advanceFloor moves the group on or finishes the run, and the
 * difficulty-specific prepare methods handle deaths. Disconnect and reconnect handling can release
 * and then reclaim a slot, so slotInUse, activeSessions and spectators must stay consistent with
 * each other.
 */
package com.u888.spireofechoes.manager;

import com.u888.spireofechoes.config.BossDeveloperData;
import com.u888.spireofechoes.util.SpireMetrics;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class TowerSessionManager {

    /**
     * Every participant UUID points at the same TowerSession instance, so a session appears once
     * per member. Removing a run therefore means removing each participant UUID, as clearSession
     * and advanceFloor do.
     */
    public static final Map<UUID, TowerSession> activeSessions = new ConcurrentHashMap<>();
    /**
     * Maps a spectating player's UUID to the UUID of the teammate passed to becomeSpectator.
     * Entries are dropped when a floor advances, when a session resets to a floor, or when it is
     * cleared.
     */
    public static final Map<UUID, UUID> spectators = new ConcurrentHashMap<>();
    /**
     * Nothing in this class adds to this set; it only empties through clearTickedSet.
     */
    public static final Set<TowerSession> tickedThisTick = Collections.synchronizedSet(new HashSet<>());
    public static void clearTickedSet() { tickedThisTick.clear(); }
    /**
     * Entry i is true while slot i belongs to a session. allocateSlot sets it, releaseSlot clears
     * it, and handlePlayerReconnect sets it again for a returning session.
     */
    private static final boolean[] slotInUse = new boolean[4];
    /**
     * X and Z block offsets for each slot, added to configured positions so several arenas can
     * exist side by side. For example, slot 3 moves a spawn at (10, 64, 20) to (2058, 64, 1556).
     */
    public static final int[][] SLOT_OFFSETS = {{0, 0}, {2048, 0}, {0, 1536}, {2048, 1536}};

    /**
     * Returns the lowest free index and marks it used, or -1 after informing the player. While
     * SpireMetrics is inactive only slot 0 is eligible, so a second concurrent run is refused even
     * though slots 1 to 3 are free.
     */
    public static int allocateSlot(ServerPlayer player) {
        int maxSlots = SpireMetrics.isMetricActive() ? 4 : 1;
        for (int i = 0; i < maxSlots; i++) {
            if (!slotInUse[i]) { slotInUse[i] = true; return i; }
        }
        player.m_213846_(Component.m_237115_("spireofechoes.message.all_towers_full"));
        return -1;
    }

    /**
     * Out-of-range values, including the -1 failure result of allocateSlot, are ignored.
     */
    public static void releaseSlot(int slot) {
        if (slot >= 0 && slot < 4) slotInUse[slot] = false;
    }

    public static void setPlayerDifficulty(ServerPlayer player, TowerDifficulty diff) {
        // Stored as the enum name so that getPlayerDifficulty can read it back with valueOf.
        player.getPersistentData().m_128359_("SpireDifficulty", diff.name());
    }

    /**
     * Falls back to EASY when the key is absent or holds a name that matches no constant, because
     * valueOf throws IllegalArgumentException in that case.
     */
    public static TowerDifficulty getPlayerDifficulty(ServerPlayer player) {
        if (player.getPersistentData().m_128441_("SpireDifficulty")) {
            try { return TowerDifficulty.valueOf(player.getPersistentData().m_128461_("SpireDifficulty")); } catch (IllegalArgumentException ignored) {}
        }
        return TowerDifficulty.EASY;
    }

    /**
     * Checks run in a fixed order, and each failure returns false before a slot is allocated, so a
     * rejected entry never holds a slot. The order is: a held item whose id contains "yamato", the
     * Wraithon flag (waived when m_7500_ or m_20310_(2) is true), an existing session for the
     * leader, and a team member already in a session.
     */
    public static boolean tryEnterSpire(ServerPlayer leader, TowerDifficulty difficulty) {
        // 檢查鈍之太刀
        for (int i = 0; i < leader.m_150109_().m_6643_(); i++) {
            ItemStack s = leader.m_150109_().m_8020_(i);
            // The substring test matches any namespace or path containing "yamato", not one exact
            // item id.
            if (!s.m_41619_() && ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString().contains("yamato")) {
                leader.m_213846_(Component.m_237115_("spireofechoes.message.yamato_restricted")); return false;
            }
        }
        // 檢查 Wraithon
        if (!leader.getPersistentData().m_128471_("HasDefeatedWraithon") && !leader.m_7500_() && !leader.m_20310_(2)) {
            leader.m_213846_(Component.m_237115_("spireofechoes.message.wraithon_required")); return false;
        }
        // 檢查自己是否已在 Session
        if (activeSessions.containsKey(leader.m_20148_())) {
            leader.m_213846_(Component.m_237115_("spireofechoes.message.already_in_session")); return false;
        }

        // FTB Teams 組隊檢查
        TeamManager teamManager = FTBTeamsAPI.api().getManager();
        Optional<Team> teamOpt = teamManager.getTeamForPlayerID(leader.m_20148_());

        if (teamOpt.isPresent()) {
            Team team = teamOpt.get();

            // 如果有隊員已在 Spire 中，拒絕進入
            for (UUID memberId : team.getMembers()) {
                // Every member counts here, online or not, because activeSessions still holds
                // members who disconnected mid-run.
                if (activeSessions.containsKey(memberId)) {
                    leader.m_213846_(Component.m_237115_("spireofechoes.message.teammate_already_in_tower")); return false;
                }
            }
            // Without the metric, teammates are only notified; they are never added to
            // participants below, so the run is solo.
            if (!SpireMetrics.isMetricActive()) {
                // 本體限制：通知其他隊員需等待帶隊者
                for (UUID memberId : team.getMembers()) {
                    if (memberId.equals(leader.m_20148_())) continue;
                    ServerPlayer member = leader.f_8924_.m_6846_().m_11259_(memberId);
                    if (member != null) {
                        member.m_213846_(Component.m_237110_("spireofechoes.message.coop_locked_spectate_only", leader.m_6302_()));
                    }
                }
            }
        }

        // A return of -1 has already produced the message inside allocateSlot.
        int slotId = allocateSlot(leader);
        if (slotId == -1) return false;

        List<ServerPlayer> participants = new ArrayList<>();
        participants.add(leader);

        // With the metric active, players within 100 blocks of the leader whose team id equals the
        // leader's are added. The lambda excludes the leader and anyone already in a session, so
        // nobody is registered twice.
        if (teamOpt.isPresent() && SpireMetrics.isMetricActive()) {
            Team team = teamOpt.get();
            // Metric：查詢附近 100 格內的玩家，篩選同隊
            List<ServerPlayer> nearby = leader.m_284548_()
                    .m_8795_(p -> p != leader
                            && p.m_20182_().m_82509_(leader.m_20182_(), 100.0)
                            && !activeSessions.containsKey(p.m_20148_()));
            for (ServerPlayer teammate : nearby) {
                Optional<Team> tOpt = teamManager.getTeamForPlayerID(teammate.m_20148_());
                if (tOpt.isPresent() && tOpt.get().getId().equals(team.getId())) {
                    participants.add(teammate);
                }
            }
        }

        // Only EASY resumes from the stored SpireEasyLastFloor value, and a value outside 1 to 13
        // restarts at 1. Every other difficulty starts on floor 1.
        int startFloor = 1;
        if (difficulty == TowerDifficulty.EASY) {
            startFloor = leader.getPersistentData().m_128451_("SpireEasyLastFloor");
            if (startFloor < 1 || startFloor > 13) startFloor = 1;
        }
        startSession(participants, startFloor, difficulty, slotId);
        return true;
    }

    public static LivingEntity spawnAndBuffBoss(ServerLevel level, BossDeveloperData data, int floor, ServerPlayer triggerPlayer) {
        // A trigger player without a session falls back to slot 0 and to NORMAL scaling at the
        // applyFloorStats call.
        TowerSession session = getSession(triggerPlayer);
        int slot = session != null ? session.getSlotId() : 0;
        int[] offset = SLOT_OFFSETS[slot];
        BlockPos bossPos = data.bossSpawnPos.m_7918_(offset[0], 0, offset[1]);

        // 清除舊 Boss
        for (LivingEntity ent : level.m_45976_(LivingEntity.class, new AABB(bossPos).m_82400_(40D))) {
            // Entities tagged spire_boss within 40 blocks of the spawn point are removed first.
            // The tag is added further down, so this clears a boss left over from an earlier spawn
            // at the same spot.
            if (ent.m_19880_().contains("spire_boss")) ent.m_146870_();
        }

        // Splits on ':', so "mod:boss" gives namespace "mod" and path "boss".
        String[] parts = data.bossEntityId.split(":");
        ResourceLocation rl = new ResourceLocation(parts[0], parts.length > 1 ? parts[1] : "");
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(rl);
        // Returns null, with nothing spawned and no boss recorded on the session, when the id is
        // unregistered or m_20615_ yields no LivingEntity.
        if (type == null || !(type.m_20615_(level) instanceof LivingEntity boss)) return null;

        boss.m_6034_(bossPos.m_123341_() + 0.5D, bossPos.m_123342_(), bossPos.m_123343_() + 0.5D);

        // Base attribute values must be set here before maxHP reads the max health attribute
        // below.
        applyFloorStats(boss, floor, session != null ? session.getDifficulty() : TowerDifficulty.NORMAL);

        double healthMultiplier = 1.0;
        if (session != null) {
            // 依附近同隊玩家人數提高血量倍率
            var teamOpt = FTBTeamsAPI.api().getManager()
                    .getTeamForPlayerID(triggerPlayer.m_20148_());
            if (teamOpt.isPresent()) {
                UUID teamId = teamOpt.get().getId();
                // Counts players within 40 blocks of the boss's bounding box whose team id matches
                // the trigger player's team. The trigger player is included when nearby, so a solo
                // player gives 1 and the multiplier stays 1.0.
                long teamCount = level
                        .m_45976_(ServerPlayer.class, boss.m_20191_().m_82400_(40.0))
                        .stream()
                        .filter(p -> FTBTeamsAPI.api().getManager()
                                .getTeamForPlayerID(p.m_20148_())
                                .map(t -> t.getId().equals(teamId)).orElse(false))
                        .count();
                // Each extra teammate adds half: a count of 3 gives 1.0 + 2 × 0.5 = 2.0.
                if (teamCount > 1) healthMultiplier = 1.0 + (teamCount - 1) * 0.5;
            }
        }
        if (boss instanceof Mob mob) {
            mob.m_6710_(triggerPlayer);
        }
        boss.m_20049_("spire_boss");

        // For floor 4 on HARD, applyFloorStats gives 1300 × 1.5 = 1950; with two nearby team
        // players this becomes 1950 × 1.5 = 2925. The owner UUID and this locked value are stored
        // in the boss's persistent data.
        double maxHP = boss.m_21133_(Attributes.f_22276_) * healthMultiplier;
        boss.getPersistentData().m_128362_("SpireOwnerUUID", triggerPlayer.m_20148_());
        boss.getPersistentData().m_128347_("SpireLockedMaxHealth", maxHP);

        // The base value and current health are written after m_7967_, and m_6710_ is called again
        // afterwards as well.
        level.m_7967_(boss);

        boss.m_21051_(Attributes.f_22276_).m_22100_(maxHP);
        boss.m_21153_((float) maxHP);

        if (session != null) session.setActiveBoss(boss);
        if (boss instanceof Mob mob) {
            mob.m_6710_(triggerPlayer);
        }
        return boss;
    }

    /**
     * No boss is spawned here; the active boss is left null, and onCountdownEnd is what spawns
     * one. Each participant is registered, receives the "root" and "<difficulty>_mode"
     * advancements, and is passed the slot-shifted player spawn, centred with +0.5 on X and Z and
     * raised by 1 on Y.
     */
    public static void startSession(List<ServerPlayer> participants, int floor, TowerDifficulty difficulty, int slotId) {
        BossDeveloperData data = BossDeveloperData.getStageData(floor);
        TowerSession session = new TowerSession(participants, floor, data.timeLimitSeconds, difficulty, slotId);

        // 將起始樓層從樓層池剔除避免重複
        if (floor >= 2 && floor <= 12 && difficulty != TowerDifficulty.EASY) {
            // Integer.valueOf selects List.remove(Object); passing the int directly would remove
            // the element at that index instead.
            session.getFloorPool().remove(Integer.valueOf(floor));
        }
        int[] offset = SLOT_OFFSETS[slotId];
        BlockPos spawnPos = data.playerSpawnPos.m_7918_(offset[0], 0, offset[1]);

        for (ServerPlayer p : participants) {
            awardAdvancement(p, "root", "enter_spire");
            awardAdvancement(p, difficulty.name().toLowerCase() + "_mode", "start_" + difficulty.name().toLowerCase());
            activeSessions.put(p.m_20148_(), session);
            p.m_8999_(p.m_284548_(), spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 1, spawnPos.m_123343_() + 0.5, 0, 0);
            p.m_213846_(Component.m_237110_("spireofechoes.message.tower_entered", data.displayFloor));
        }
        session.setActiveBoss(null);
    }

    /**
     * A floor outside 1 to 13 matches no case, so it keeps hp 800 and sets no other attribute.
     * Difficulty scaling follows the switch: NORMAL only raises health, while HARD and HELL also
     * multiply the f_22281_ and f_22284_ bases. For example, floor 12 on HELL gives health 6400,
     * f_22281_ 150 and f_22284_ 50.
     */
    private static void applyFloorStats(LivingEntity boss, int floor, TowerDifficulty diff) {
        double hp = 800.0;
        switch (floor) {
            case 1  -> { hp=800.0;  setAttribute(boss,Attributes.f_22281_,35.0);  setAttribute(boss,Attributes.f_22284_,13.0); setAttributeByName(boss,"epicfight:armor_negation",15.0); }
            case 2  -> { hp=800.0;  setAttribute(boss,Attributes.f_22281_,50.0);  setAttribute(boss,Attributes.f_22284_,15.0); setAttributeByName(boss,"epicfight:armor_negation",20.0); }
            case 3  -> { hp=1100.0; setAttribute(boss,Attributes.f_22281_,55.0);  setAttribute(boss,Attributes.f_22284_,5.0);  setAttribute(boss,Attributes.f_22279_,0.36); setAttributeByName(boss,"epicfight:armor_negation",20.0); }
            case 4  -> { hp=1300.0; setAttribute(boss,Attributes.f_22281_,46.0);  setAttribute(boss,Attributes.f_22284_,19.0); setAttributeByName(boss,"epicfight:armor_negation",25.0); }
            case 5  -> { hp=1500.0; setAttribute(boss,Attributes.f_22281_,50.0);  setAttribute(boss,Attributes.f_22284_,5.0);  setAttributeByName(boss,"epicfight:armor_negation",25.0); }
            case 6  -> { hp=1700.0; setAttribute(boss,Attributes.f_22281_,54.0);  setAttribute(boss,Attributes.f_22284_,5.0);  setAttributeByName(boss,"epicfight:impact",2.0); setAttributeByName(boss,"epicfight:armor_negation",30.0); }
            case 7  -> { hp=1900.0; setAttribute(boss,Attributes.f_22281_,58.0);  setAttribute(boss,Attributes.f_22284_,21.0); setAttributeByName(boss,"epicfight:armor_negation",30.0); }
            case 8  -> { hp=2200.0; setAttribute(boss,Attributes.f_22281_,64.0);  setAttribute(boss,Attributes.f_22284_,23.0); setAttributeByName(boss,"epicfight:impact",3.0); setAttributeByName(boss,"epicfight:armor_negation",35.0); }
            case 9  -> { hp=2500.0; setAttribute(boss,Attributes.f_22281_,70.0);  setAttribute(boss,Attributes.f_22284_,5.0);  setAttributeByName(boss,"epicfight:armor_negation",35.0); }
            case 10 -> { hp=2900.0; setAttribute(boss,Attributes.f_22281_,60.0);  setAttribute(boss,Attributes.f_22284_,5.0);  setAttribute(boss,Attributes.f_22279_,0.38); setAttributeByName(boss,"epicfight:armor_negation",40.0); }
            case 11 -> { hp=2800.0; setAttribute(boss,Attributes.f_22281_,65.0);  setAttribute(boss,Attributes.f_22284_,5.0);  setAttribute(boss,Attributes.f_22279_,0.42); setAttributeByName(boss,"epicfight:impact",4.0); setAttributeByName(boss,"epicfight:armor_negation",40.0); }
            case 12 -> { hp=3200.0; setAttribute(boss,Attributes.f_22281_,75.0);  setAttribute(boss,Attributes.f_22284_,25.0); setAttributeByName(boss,"epicfight:stun_armor",120.0); setAttributeByName(boss,"epicfight:armor_negation",45.0); }
            case 13 -> { hp=5000.0; setAttribute(boss,Attributes.f_22281_,140.0); setAttribute(boss,Attributes.f_22284_,30.0); setAttributeByName(boss,"epicfight:armor_negation",50.0); setAttributeByName(boss,"epicfight:impact",5.0); setAttributeByName(boss,"epicfight:stun_armor",250.0); }
        }
        // Scaling runs after the switch, so multiplyAttribute reads the base values the floor case
        // just wrote. EASY falls through every branch and keeps the raw floor values.
        if (diff == TowerDifficulty.NORMAL) { hp *= 1.25; }
        else if (diff == TowerDifficulty.HARD) { hp *= 1.5; multiplyAttribute(boss, Attributes.f_22281_, 1.5); multiplyAttribute(boss, Attributes.f_22284_, 1.5); }
        else if (diff == TowerDifficulty.HELL) { hp *= 2.0; multiplyAttribute(boss, Attributes.f_22281_, 2.0); multiplyAttribute(boss, Attributes.f_22284_, 2.0); }
        // Health is written last so that it carries the difficulty factor; setAttribute skips an
        // entity that lacks the attribute.
        setAttribute(boss, Attributes.f_22276_, hp);
    }

    // ==========================
    // 玩家死亡處理 — 各難度對應規則
    // ==========================

    /** 尋找聯機活著隊員，成功則本人轉觀眾，回傳 true */
    private static boolean spectateLivingTeammate(ServerPlayer player, TowerSession session) {
        // The first participant in getParticipantUUIDs order that is online, is not the dying
        // player, is not m_21224_, and is not already in SPECTATOR mode is picked.
        ServerPlayer aliveMate = null;
        for (UUID uuid : session.getParticipantUUIDs()) {
            ServerPlayer candidate = player.f_8924_.m_6846_().m_11259_(uuid);
            if (candidate != null && candidate != player && !candidate.m_21224_()
                    && candidate.f_8941_.m_9290_() != GameType.SPECTATOR) {
                aliveMate = candidate; break;
            }
        }
        if (aliveMate != null) {
            becomeSpectator(player, aliveMate);
            player.m_213846_(Component.m_237115_("spireofechoes.message.died_teammate_alive"));
            return true;
        }
        return false;
    }

    /**
     * Easy 死亡：
     * - 有活著隊員 → 觀眾
     * - 無活著隊員 → session 解散
     */
    public static void prepareEasyModeDeath(ServerPlayer player, TowerSession session) {
        // SpireEasyLastFloor is not touched here, so a later EASY entry resumes on the last floor
        // that advanceFloor saved.
        if (spectateLivingTeammate(player, session)) return;
        // 無活著隊員，session 解散
        if (session.getActiveBoss() != null && !session.getActiveBoss().m_213877_()) session.getActiveBoss().m_146870_();
        session.setActiveBoss(null);
        clearSession(player, session);
        player.m_213846_(Component.m_237115_("spireofechoes.message.defeated_easy"));
    }

    /**
     * Normal 死亡：
     * - 有活著隊員 → 觀眾
     * - 無活著隊員 → 檢查 History
     *     * 1 樓死 → 清 session
     *     * 其他 → 返回上一被攻略的樓層
     */
    public static void prepareNormalModeDeath(ServerPlayer player, TowerSession session) {
        // Unlike EASY, this path keeps the session alive unless the player died on floor 1.
        if (spectateLivingTeammate(player, session)) return;

        if (session.getActiveBoss() != null && !session.getActiveBoss().m_213877_()) session.getActiveBoss().m_146870_();
        session.setActiveBoss(null);

        int currentFloor = session.getCurrentFloor();
        List<Integer> history = session.getBeatenFloorHistory();

        if (currentFloor == 1) {
            // 第 1 樓死亡 → 直接 session 解散
            clearSession(player, session);
            player.m_213846_(Component.m_237115_("spireofechoes.message.defeated_floor1"));
            return;
        }

        // 非第 1 樓：這樓沒打通，下次重新隨機時要讓它重新入陣
        if (currentFloor >= 2 && currentFloor <= 12 && !session.getFloorPool().contains(currentFloor)) {
            session.getFloorPool().add(currentFloor);
            Collections.shuffle(session.getFloorPool());
        }

        if (history.isEmpty()) {
            // 歷史空（不應發生，因為非 1 樓需有歷史）
            resetToFloor(player, session, 1);
            player.m_213846_(Component.m_237115_("spireofechoes.message.defeated_reset"));
        } else {
            // This pops the most recently beaten floor. With history [1, 7, 4] and a death on
            // floor 9, the group restarts on 4, history becomes [1, 7], and 9 returns to the pool.
            // advanceFloor re-appends 4 once it is beaten again.
            int targetFloor = history.remove(history.size() - 1);
            resetToFloor(player, session, targetFloor);
            player.m_213846_(Component.m_237110_("spireofechoes.message.defeated_fallback", targetFloor));
        }
    }

    /**
     * Hard / Hell 死亡：有活著隊員時變觀眾；無活隊員時全隊返回第 1 層
     */
    public static void prepareHardHellModeDeath(ServerPlayer player, TowerSession session) {
        // Neither the floor pool nor the beaten history is changed in this method, unlike the
        // NORMAL path.
        if (spectateLivingTeammate(player, session)) return;

        if (session.getActiveBoss() != null && !session.getActiveBoss().m_213877_()) session.getActiveBoss().m_146870_();
        session.setActiveBoss(null);
        resetToFloor(player, session, 1); // 返回第 1 層但保留 session
        player.m_213846_(Component.m_237115_("spireofechoes.message.challenge_failed"));
    }

    /** 推進至下一樓層；全部通關時結束 session */
    public static void advanceFloor(ServerPlayer finisher) {
        TowerSession session = getSession(finisher);
        if (session == null) return;
        // nextFloor starts as the current floor, which the EASY branch increments and the
        // empty-pool fallback compares against 13.
        int nextFloor = session.getCurrentFloor();

        if (session.getDifficulty() == TowerDifficulty.EASY) {
            // Easy：線性 1→13
            nextFloor += 1;
            // Progress is saved only on the finisher's data; other members' SpireEasyLastFloor is
            // left alone until the tower is cleared.
            finisher.getPersistentData().m_128405_("SpireEasyLastFloor", nextFloor);
        } else {
            // Normal / Hard / Hell：從樓層池取下一層，池空則進入第 13 層
            session.getBeatenFloorHistory().add(session.getCurrentFloor());
            if (!session.getFloorPool().isEmpty()) {
                nextFloor = session.getFloorPool().remove(0);
            } else {
                // An empty pool after floor 8 leads to 13; clearing 13 itself gives 14, which ends
                // the run below.
                nextFloor = nextFloor != 13 ? 13 : 14;
            }
        }

        // On clearing, every participant UUID is removed from both maps, online or not. Online
        // members get the "<difficulty>/complete" advancement and leave SPECTATOR, and those not
        // m_21224_ are sent to the fixed point in spireofechoes:trials when that level exists.
        // Only then are the boss and the slot released.
        if (nextFloor > 13) {
            for (UUID uuid : session.getParticipantUUIDs()) {
                ServerPlayer member = finisher.m_20194_().m_6846_().m_11259_(uuid);
                if (member != null) {
                    awardAdvancement(member, session.getDifficulty().name().toLowerCase() + "/complete", "complete_tower");
                    member.m_213846_(Component.m_237115_("spireofechoes.message.tower_cleared"));
                    if (session.getDifficulty() == TowerDifficulty.EASY) {
                        // EASY progress returns to 1, so the next EASY entry starts again from the
                        // bottom.
                        member.getPersistentData().m_128405_("SpireEasyLastFloor", 1);
                    }
                    if (member.f_8941_.m_9290_() == GameType.SPECTATOR) {
                        member.m_143403_(GameType.SURVIVAL);
                    }
                    if (!member.m_21224_()) {
                        ServerLevel trialsLevel = member.m_20194_().m_129880_(
                                ResourceKey.m_135785_(Registries.f_256858_,
                                        new ResourceLocation("spireofechoes", "trials"))
                        );
                        if (trialsLevel != null)
                            member.m_8999_(trialsLevel, 6354.5, 74.0, 5551.5, 180.0f, 0.0f);
                    }
                }
                activeSessions.remove(uuid);
                spectators.remove(uuid);
            }
            if (session.getActiveBoss() != null && session.getActiveBoss().m_6084_()) session.getActiveBoss().m_146870_();
            releaseSlot(session.getSlotId());
        } else {
            // Not finished yet: the session moves to the next floor with that floor's time limit.
            // Online members leave SPECTATOR, get health set to m_21233_, and are passed the new
            // slot-shifted spawn. No boss is spawned here.
            BossDeveloperData nextData = BossDeveloperData.getStageData(nextFloor);
            session.resetForNextFloor(nextFloor, nextData.timeLimitSeconds);
            int[] offset = SLOT_OFFSETS[session.getSlotId()];
            BlockPos nextSpawnPos = nextData.playerSpawnPos.m_7918_(offset[0], 0, offset[1]);
            for (UUID uuid : session.getParticipantUUIDs()) {
                ServerPlayer member = finisher.m_20194_().m_6846_().m_11259_(uuid);
                if (member != null) {
                    if (member.f_8941_.m_9290_() == GameType.SPECTATOR) {
                        member.m_143403_(GameType.SURVIVAL);
                        spectators.remove(member.m_20148_());
                    }
                    member.m_21153_(member.m_21233_());
                    member.m_8999_(member.m_284548_(), nextSpawnPos.m_123341_() + 0.5, nextSpawnPos.m_123342_() + 1, nextSpawnPos.m_123343_() + 0.5, 0, 0);
                    member.m_213846_(Component.m_237110_("spireofechoes.message.tower_entered", nextData.displayFloor));
                }
                // Runs for every participant, including offline ones, so a disconnect flag does
                // not outlast a floor change.
                session.clearDisconnected(uuid);
            }
        }
    }

    // ==========================
    // 斷線 / 重連
    // ==========================

    public static void handlePlayerDisconnect(ServerPlayer player) {
        // The player is marked before the scan, so they never count as online. When no other
        // participant is both unmarked and online, the boss is removed and the slot freed. The
        // session stays in activeSessions so that handlePlayerReconnect can still find it.
        TowerSession session = activeSessions.get(player.m_20148_());
        if (session == null) return;
        session.markDisconnected(player.m_20148_());
        player.m_213846_(Component.m_237115_("spireofechoes.message.disconnected_penalty"));
        boolean anyOnline = false;
        for (UUID uuid : session.getParticipantUUIDs()) {
            if (!session.isDisconnected(uuid) && player.m_20194_().m_6846_().m_11259_(uuid) != null) { anyOnline = true; break; }
        }
        if (!anyOnline) {
            if (session.getActiveBoss() != null && session.getActiveBoss().m_6084_()) session.getActiveBoss().m_146870_();
            session.setActiveBoss(null);
            releaseSlot(session.getSlotId());
        }
    }

    public static void handlePlayerReconnect(ServerPlayer player) {
        TowerSession session = activeSessions.get(player.m_20148_());
        if (session == null) return;
        // Uses the session's current floor, so a returning player lands on the floor the group is
        // on now.
        BossDeveloperData data = BossDeveloperData.getStageData(session.getCurrentFloor());
        int[] offset = SLOT_OFFSETS[session.getSlotId()];
        BlockPos spawnPos = data.playerSpawnPos.m_7918_(offset[0], 0, offset[1]);
        // 全員斷線時已釋放 slot；若已被其他隊伍佔用，此 session 無法回到原場地
        if (activeSessions.values().stream().anyMatch(s -> s != session && s.getSlotId() == session.getSlotId())) {
            // Only the activeSessions entries are removed; the slot is not released because the
            // other session owns it.
            session.getParticipantUUIDs().forEach(activeSessions::remove);
            player.m_213846_(Component.m_237115_("spireofechoes.message.tower_reset"));
            removeSpectator(player);
            return;
        }
        // Reclaims a slot freed by an all-disconnect; no boss is spawned here, so the floor must
        // be started again elsewhere.
        if (!slotInUse[session.getSlotId()]) { slotInUse[session.getSlotId()] = true; }
        // The player keeps their own rotation here, unlike the fixed 0, 0 used by startSession and
        // advanceFloor.
        player.m_8999_(player.m_284548_(), spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 1, spawnPos.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
        // A player still marked disconnected watches the first standing teammate, or, when none is
        // left, becomes the active fighter again with the mark cleared.
        if (session.isDisconnected(player.m_20148_())) {
            ServerPlayer mate = null;
            for (UUID uuid : session.getParticipantUUIDs()) {
                if (uuid.equals(player.m_20148_())) continue;
                ServerPlayer c = player.m_20194_().m_6846_().m_11259_(uuid);
                if (c != null && !c.m_21224_() && c.f_8941_.m_9290_() != GameType.SPECTATOR) { mate = c; break; }
            }
            if (mate != null) { becomeSpectator(player, mate); player.m_213846_(Component.m_237115_("spireofechoes.message.reconnected_spectator")); }
            else { player.m_143403_(GameType.SURVIVAL); session.clearDisconnected(player.m_20148_()); player.m_213846_(Component.m_237115_("spireofechoes.message.reconnected_survival")); }
        } else {
            player.m_213846_(Component.m_237115_("spireofechoes.message.reconnected"));
        }
    }

    // ==========================
    // Session 清除 / 重設工具
    // ==========================

    /** 釋放 slot，所有人清 session */
    private static void clearSession(ServerPlayer player, TowerSession session) {
        // The slot is freed first. Every participant is removed from both maps even when offline,
        // and online members get SpireTargetFloor reset to 0 and leave SPECTATOR. The boss is not
        // touched here; callers discard it beforehand.
        releaseSlot(session.getSlotId());
        for (UUID uuid : session.getParticipantUUIDs()) {
            ServerPlayer s = player.f_8924_.m_6846_().m_11259_(uuid);
            if (s != null) {
                if (s.f_8941_.m_9290_() == GameType.SPECTATOR)
                    s.m_143403_(GameType.SURVIVAL);
                s.getPersistentData().m_128405_("SpireTargetFloor", 0);
            }
            activeSessions.remove(uuid);
            spectators.remove(uuid);
        }
    }

    /** Session 保留，所有成員重設至指定樓層 */
    private static void resetToFloor(ServerPlayer player, TowerSession session, int targetFloor) {
        // The session and slot are kept, and every participant's spectator entry is cleared.
        // Online members only get SpireTargetFloor set to the target and are taken out of
        // SPECTATOR; no position is passed and no boss is spawned here.
        BossDeveloperData data = BossDeveloperData.getStageData(targetFloor);
        session.resetForNextFloor(targetFloor, data.timeLimitSeconds);
        for (UUID uuid : session.getParticipantUUIDs()) {
            ServerPlayer s = player.f_8924_.m_6846_().m_11259_(uuid);
            if (s != null) {
                if (s.f_8941_.m_9290_() == GameType.SPECTATOR)
                    s.m_143403_(GameType.SURVIVAL);
                s.getPersistentData().m_128405_("SpireTargetFloor", targetFloor);
            }
            spectators.remove(uuid);
        }
    }

    // ==========================
    // 觀眾工具
    // ==========================

    public static void becomeSpectator(ServerPlayer player, ServerPlayer target) {
        // The viewer is placed 2 blocks above the target, in the target's level and with its
        // rotation, and recorded in spectators so the pairing can be looked up.
        player.m_143403_(GameType.SPECTATOR);
        player.m_8999_((ServerLevel) target.m_9236_(), target.m_20185_(), target.m_20186_() + 2.0, target.m_20189_(), target.m_146908_(), target.m_146909_());
        spectators.put(player.m_20148_(), target.m_20148_());
    }

    public static void removeSpectator(ServerPlayer player) {
        // Survival is restored unconditionally; the player is moved only when the
        // spireofechoes:trials level exists, and otherwise stays where they are.
        spectators.remove(player.m_20148_());
        player.m_143403_(GameType.SURVIVAL);
        ServerLevel trialsLevel = player.m_20194_().m_129880_(
                ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("spireofechoes", "trials"))
        );
        if (trialsLevel != null) player.m_8999_(trialsLevel, 6354.5, 74.0, 5551.5, 180f, 0f);
    }

    // ==========================
    // 手動重設
    // ==========================

    public static void resetAndKickPlayer(ServerPlayer player) {
        // Clears the whole group's session, not just this player's, but only the calling player
        // receives the reset message.
        TowerSession session = getSession(player);
        if (session != null) {
            if (session.getActiveBoss() != null && session.getActiveBoss().m_6084_())
                session.getActiveBoss().m_146870_();
            clearSession(player, session);
            player.m_213846_(Component.m_237115_("spireofechoes.message.tower_reset"));
        }
    }

    // ==========================
    // 窒息保護
    // ==========================

    public static void checkBossSuffocation(LivingHurtEvent event) {
        // Only damage whose source id is "inWall" is handled. The boss is matched by identity
        // against each session's active boss, moved back to its slot-shifted spawn with zero
        // velocity, aimed at session.getPlayer, and the damage event is cancelled.
        if (!event.getSource().m_19385_().equals("inWall")) return;
        LivingEntity entity = event.getEntity();
        for (TowerSession session : activeSessions.values()) {
            if (session.getActiveBoss() == entity) {
                BossDeveloperData data = BossDeveloperData.getStageData(session.getCurrentFloor());
                int[] offset = SLOT_OFFSETS[session.getSlotId()];
                entity.m_6021_(data.bossSpawnPos.m_123341_() + 0.5 + offset[0], data.bossSpawnPos.m_123342_(), data.bossSpawnPos.m_123343_() + 0.5 + offset[1]);
                entity.m_20334_(0, 0, 0);
                if (entity instanceof Mob mob) {
                    Player target = session.getPlayer(entity.m_20194_());
                    if (target instanceof ServerPlayer sp) mob.m_6710_(sp);
                }
                event.setCanceled(true);
                // The loop stops at the first match because the same session is reached once per
                // member.
                break;
            }
        }
    }

    // ==========================
    // 工具
    // ==========================

    private static void setAttribute(LivingEntity e, Attribute attr, double val) {
        // Writes the base value only when the entity has this attribute; otherwise nothing
        // happens.
        if (e.m_21051_(attr) != null) e.m_21051_(attr).m_22100_(val);
    }

    private static void multiplyAttribute(LivingEntity e, Attribute attr, double mult) {
        // A zero base would stay zero after multiplying, so that case only skips the write.
        if (e.m_21051_(attr) != null) {
            double base = e.m_21051_(attr).m_22115_();
            if (base != 0) e.m_21051_(attr).m_22100_(base * mult);
        }
    }

    private static void setAttributeByName(LivingEntity e, String id, double val) {
        // Nothing happens when the lookup gives null or the entity lacks the attribute, so ids
        // from absent mods do not throw here.
        Attribute attr = lookupAttribute(id);
        if (attr != null && e.m_21051_(attr) != null) e.m_21051_(attr).m_22100_(val);
    }

    private static Attribute lookupAttribute(String id) {
        String[] parts = id.split(":");
        ResourceLocation rl = new ResourceLocation(parts[0], parts.length > 1 ? parts[1] : "");
        return ForgeRegistries.ATTRIBUTES.getValue(rl);
    }

    public static void awardAdvancement(ServerPlayer player, String advPath, String criterion) {
        // The id is always in the spireofechoes namespace. The criterion is granted only when the
        // advancement exists and m_8193_ is false for the player's progress.
        Advancement adv = player.m_20194_().m_129889_().m_136041_(new ResourceLocation("spireofechoes", advPath));
        if (adv != null && !player.m_8960_().m_135996_(adv).m_8193_()) player.m_8960_().m_135988_(adv, criterion);
    }

    public static TowerSession getSession(Player player) {
        // Returns null for a player with no session, which every caller checks for.
        return activeSessions.get(player.m_20148_());
    }

    /**
     * Online participants not in SPECTATOR are passed the floor's slot-shifted spawn, and the
     * first of them in participant order becomes the anchor. The anchor supplies the level and the
     * trigger player for spawnAndBuffBoss. If there is no anchor, no boss spawns and the session's
     * boss stays as it was.
     */
    public static void onCountdownEnd(TowerSession session, MinecraftServer server) {
        BossDeveloperData data = BossDeveloperData.getStageData(session.getCurrentFloor());
        int[] offset = SLOT_OFFSETS[session.getSlotId()];
        BlockPos spawnPos = data.playerSpawnPos.m_7918_(offset[0], 0, offset[1]);
        ServerPlayer anchor = null;
        for (UUID uuid : session.getParticipantUUIDs()) {
            ServerPlayer p = server.m_6846_().m_11259_(uuid);
            if (p == null || p.f_8941_.m_9290_() == GameType.SPECTATOR) continue;
            p.m_8999_(p.m_284548_(), spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 1, spawnPos.m_123343_() + 0.5, 0, 0);
            if (anchor == null) anchor = p;
        }
        if (anchor != null) {
            LivingEntity boss = spawnAndBuffBoss(anchor.m_284548_(), data, session.getCurrentFloor(), anchor);
            if (boss != null) session.setActiveBoss(boss);
        }
    }
}
