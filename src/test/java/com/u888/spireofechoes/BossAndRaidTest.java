/*
 * Drives tower-boss, Samsara and raid behaviour end to end on one server started once for the
 * class, asserting through each player's received messages, packets and sounds, and through
 * health, stamina and item cooldowns. Spire tests put a player in the trials lobby and run
 * spire_enter as an operator, then force boss animations through Epic Fight and call the boss's
 * attack directly, ticking the server so the mod reacts. Raid tests build a keyed party, run
 * wraithon_enter and read the static fields of WraithonSessionManager. Players made through
 * player() are logged out after each test, while the server and trials level stay shared across
 * tests.
 */
package com.u888.spireofechoes;

import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.ModQuests;
import com.u888.spireofechoes.core.init.SoundInit;
import com.u888.spireofechoes.entity.custom.SamsaraBossEntity;
import com.u888.spireofechoes.manager.TowerSessionManager;
import com.u888.spireofechoes.manager.WraithonSessionManager;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.u888.spireofechoes.Checks.*;
import static org.junit.jupiter.api.Assertions.*;

// J15 tower bosses' heavy and ultimate attacks, J16 Samsara, J17 the Wraithon raid.
class BossAndRaidTest {
    @TempDir static Path dir;
    static MinecraftServer server;
    static ServerLevel trials;
    static final ResourceKey<Level> TRIALS = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("spireofechoes", "trials"));
    /**
     * Every player made through player() in the current test; leave() logs each one out after the
     * test.
     */
    final List<ServerPlayer> players = new ArrayList<>();

    @BeforeAll
    static void start() { server = Host.start(dir); trials = server.m_129880_(TRIALS); }

    @AfterEach
    void leave() { players.forEach(Host::logout); }

    /**
     * Adds a player in the overworld at height 64 and records it for logout; every other helper
     * that makes a player goes through here.
     */
    ServerPlayer player(String name, double x, double z) {
        ServerPlayer p = Host.addPlayer(server, name, Level.f_46428_, x, 64, z);
        players.add(p);
        return p;
    }

    // A player who travelled to the Spire lobby.
    ServerPlayer inSpire(String name) {
        ServerPlayer p = player(name, 0, 0);
        // Moves the player into the trials level at the lobby; the z of 5551.5 is what the kill
        // test later reads to see a raider sent back here.
        p.m_8999_(trials, 6354.5, 74, 5551.5, 0, 0);
        return p;
    }

    // An operator in the Spire lobby runs `spire_enter <floor>`; the floor's boss appears after the 10 s countdown.
    LivingEntity startRun(ServerPlayer p, int floor) {
        // Operator level 2 lets spire_enter be accepted, and the command must return 1.
        p.permissionLevel = 2;
        // 1000 health keeps the player alive through boss hits, so later readings of 965 and 980
        // show losses of 35 and 20.
        p.m_21051_(Attributes.f_22276_).m_22100_(1000);
        p.m_21153_(1000);
        assertEquals(1, Host.runCommand(p, "spireofechoes spire_enter " + floor));
        // At 20 ticks a second the countdown is 200 ticks; the 201st is one past it, after which
        // the session has an active boss.
        Host.tick(server, 201);
        LivingEntity boss = TowerSessionManager.getSession(p).getActiveBoss();
        // The spawned boss is recognised by its spire_boss tag, not its type, so any floor works.
        assertTrue(boss.m_19880_().contains("spire_boss"));
        return boss;
    }

    /**
     * Starts the named animation on the boss's Epic Fight patch; tests follow it with a tick or a
     * direct attack so the mod reacts to the animation now playing.
     */
    static void play(LivingEntity boss, String animation) { EpicFightCapabilities.getEntityPatch(boss, MobPatch.class).playAnimationSynchronized(new AnimationManager.StaticAnimation(animation), 0); }
    /**
     * Sets the player's guard state directly, without raising any item.
     */
    static void guard(ServerPlayer p) { EpicFightCapabilities.getEntityPatch(p, PlayerPatch.class).getEntityState().guarding = true; }
    static float stamina(ServerPlayer p) { return EpicFightCapabilities.getEntityPatch(p, PlayerPatch.class).getStamina(); }
    /**
     * True when the item has any entry in the player's cooldown map, whatever its length.
     */
    static boolean cooling(ServerPlayer p, Item item) { return p.m_36335_().cooldowns.containsKey(item); }
    static ItemStack give(ServerPlayer p, EquipmentSlot slot, Item item) { ItemStack s = new ItemStack(item); p.m_8061_(slot, s); return s; }
    static Item shield() { return ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "shield")); }

    static boolean glowing(ServerPlayer p, LivingEntity boss) {
        Object flags = null;
        // Keeps the first data item of the last entity-data packet sent for this boss, so the
        // newest state wins.
        for (Object o : p.packets) if (o instanceof ClientboundSetEntityDataPacket d && d.id() == boss.m_19879_()) flags = d.packedItems().get(0).value();
        // With no such packet the result is false; otherwise bit 0x40 of that byte decides.
        return flags != null && ((Byte) flags & 0x40) != 0;
    }

    /**
     * The scoreboard team holding the boss's scoreboard name, or null when it is on none.
     */
    static String team(LivingEntity boss) { PlayerTeam t = trials.m_6188_().m_83500_(boss.m_6302_()); return t == null ? null : t.m_5758_(); }

    @Test
    void heavyAndUltimateAnimationsGlowColourAndWarn() {
        ServerPlayer p = inSpire("GlowWatcher");
        LivingEntity boss = startRun(p, 1);
        // One tick after floor 1's heavy attack starts, the boss is on the white team, glows for
        // this player and the heavy warning was sent.
        play(boss, "eeeabsmobs:immortal_skeleton/heavy_attack");
        Host.tick(server, 1);
        assertEquals("spire_boss_white", team(boss));
        assertTrue(glowing(p, boss));
        assertTrue(said(p).contains("spireofechoes.warn.heavy_attack"));
        // An ultimate moves the boss to the red team and sends the ultimate warning.
        play(boss, "eeeabsmobs:SMASH_GROUND_ANIMATION3");
        Host.tick(server, 1);
        assertEquals("spire_boss_red", team(boss));
        assertTrue(said(p).contains("spireofechoes.warn.ultimate_attack"));
        // Another animation drops the team and the glow.
        play(boss, "empty");
        Host.tick(server, 1);
        assertNull(team(boss));
        assertFalse(glowing(p, boss));
        // Heavy followed by idle clears the same way, so the reset is not tied to the empty
        // animation alone.
        play(boss, "eeeabsmobs:immortal_skeleton/heavy_attack");
        Host.tick(server, 1);
        play(boss, "eeeabsmobs:idle");
        Host.tick(server, 1);
        assertNull(team(boss));
        assertFalse(glowing(p, boss));
    }

    @Test
    void heavyHitPunishesOnlyAPlayerBlockingWithAShield() {
        ServerPlayer p = inSpire("ShieldBearer");
        LivingEntity boss = startRun(p, 1);
        // The Item is kept rather than the stack, because cooldowns are looked up by item.
        Item sword = give(p, EquipmentSlot.MAINHAND, ItemInit.HEKIREKI.get()).m_41720_();
        give(p, EquipmentSlot.OFFHAND, shield());
        play(boss, "eeeabsmobs:immortal_skeleton/heavy_attack");
        Host.tick(server, 1);
        // Heavy hit with the shield held but not raised: health goes from 1000 to 965, the sword
        // gets no cooldown and stamina reads 15.
        boss.m_7327_(p);
        assertEquals(965, p.m_21223_());
        assertFalse(cooling(p, sword));
        assertEquals(15F, stamina(p));

        // Raising the shield and waiting 20 ticks makes the player block before the second heavy
        // hit.
        Host.useItem(p, InteractionHand.OFF_HAND);
        Host.tick(server, 20);
        boss.m_7327_(p);
        // A blocked heavy hit puts both sword and shield on cooldown, drains stamina to 0, adds
        // two effects and sends the broken-weapon message.
        assertTrue(cooling(p, sword) && cooling(p, shield()));
        assertEquals(0F, stamina(p));
        assertTrue(p.m_21023_(MobEffects.f_19613_) && p.m_21023_(MobEffects.f_19599_));
        assertTrue(said(p).contains("spireofechoes.message.weapon_broken_stun"));
    }

    @Test
    void ultimateWhileGuardingDisablesTheWeaponUntilTheBossDies() {
        ServerPlayer p = inSpire("UltGuard");
        LivingEntity boss = startRun(p, 1);
        ItemStack sword = give(p, EquipmentSlot.MAINHAND, ItemInit.HEKIREKI.get());
        // Guarding, with no shield in hand, is what the ultimate's weapon lock checks.
        guard(p);
        play(boss, "eeeabsmobs:SMASH_GROUND_ANIMATION3");
        Host.tick(server, 1);
        // The guarded ultimate still costs 20 health (1000 to 980), writes spire:disabled true
        // into the sword's tag, starts its cooldown and empties stamina.
        boss.m_7327_(p);
        assertEquals(980, p.m_21223_());
        assertTrue(sword.m_41783_().m_128471_("spire:disabled"));
        assertTrue(cooling(p, sword.m_41720_()));
        assertEquals(0F, stamina(p));

        float bossHealth = boss.m_21223_();
        // While the tag is set, the player's attack leaves the boss's health unchanged and sends
        // weapon_disabled.
        p.m_5706_(boss);
        assertEquals(bossHealth, boss.m_21223_());
        assertTrue(said(p).contains("spireofechoes.message.weapon_disabled"));

        // 100000 damage kills the boss in one hit, and its death clears spire:disabled on the same
        // stack the player still holds.
        boss.m_6469_(p.m_269291_().m_269075_(p), 100000);
        assertTrue(boss.m_21224_());
        assertFalse(sword.m_41783_().m_128471_("spire:disabled"));
    }

    @Test
    void samsaraComesGearedAndPlaysItsMusic() {
        ServerPlayer p = inSpire("SamsaraFan");
        // Floor 13's boss is Samsara; the cast fails if another entity type spawns.
        SamsaraBossEntity samsara = (SamsaraBossEntity) startRun(p, 13);
        // One extra tick after the spawn before its gear and the music sent to the player are
        // read.
        Host.tick(server, 1);
        assertEquals(5000, samsara.m_21233_());
        assertSame(ItemInit.SEIRAN.get(), samsara.m_6844_(EquipmentSlot.MAINHAND).m_41720_());
        // The offhand item is identified only by the value of its WeaponCategory tag.
        assertEquals("DAGGER", samsara.m_6844_(EquipmentSlot.OFFHAND).m_41783_().m_128461_("WeaponCategory"));
        assertEquals("fantasy_armor:dragonslayer_chestplate", ForgeRegistries.ITEMS.getKey(samsara.m_6844_(EquipmentSlot.CHEST).m_41720_()).toString());
        assertTrue(p.sounds.contains(SoundInit.SAMSARA_MUSIC.get()));
    }

    @Test
    void samsaraUltimateShattersAndHitsOnceAndHeavyWhileGuardingDisables() {
        ServerPlayer p = inSpire("SamsaraVictim");
        SamsaraBossEntity samsara = (SamsaraBossEntity) startRun(p, 13);
        give(p, EquipmentSlot.MAINHAND, ItemInit.HEKIREKI.get());
        give(p, EquipmentSlot.OFFHAND, shield());
        // No tick between the animation and the hit: the ultimate takes effect on this very
        // attack.
        play(samsara, "wom:biped/skill/sakura_dance");
        samsara.m_7327_(p);
        // Both hands are emptied and the two items lie as item entities within 3 blocks of the
        // player's box, while the hit itself costs 20 health.
        assertTrue(p.m_21205_().m_41619_() && p.m_21206_().m_41619_());
        List<Item> dropped = trials.m_45976_(ItemEntity.class, p.m_20191_().m_82400_(3)).stream().map(e -> e.m_32055_().m_41720_()).toList();
        assertTrue(dropped.containsAll(List.of(ItemInit.HEKIREKI.get(), shield())));
        assertEquals(980, p.m_21223_());
        assertTrue(said(p).contains("spireofechoes.message.weapon_shattered"));

        // 20 ticks pass before the next hit, and the sword is given again since the ultimate took
        // it.
        Host.tick(server, 20);
        Item sword = give(p, EquipmentSlot.MAINHAND, ItemInit.HEKIREKI.get()).m_41720_();
        // shadow_rush acts as a heavy attack: unguarded it leaves the sword off cooldown, but
        // hitting a guarding player 20 ticks later disables the weapon.
        play(samsara, "wom:biped/skill/shadow_rush");
        samsara.m_7327_(p);
        assertFalse(cooling(p, sword));
        Host.tick(server, 20);
        guard(p);
        samsara.m_7327_(p);
        assertTrue(cooling(p, sword));
        assertTrue(said(p).contains("spireofechoes.message.weapon_disabled"));
    }

    @Test
    void samsaraEntersPhaseTwoOnlyBelowHalfHealth() {
        ServerPlayer p = inSpire("SamsaraSlayer");
        SamsaraBossEntity samsara = (SamsaraBossEntity) startRun(p, 13);
        // 2400 of 5000 leaves 2600, above half, so no phase two; the 11-tick wait puts the next
        // hit outside the first hit's hurt-immunity time.
        samsara.m_6469_(p.m_269291_().m_269075_(p), 2400);
        Host.tick(server, 11);
        assertEquals(2600, samsara.m_21223_());
        assertFalse(samsara.isPhase2());
        // 200 more brings health to 2400, below the 2500 half, so phase two starts with an effect
        // applied.
        samsara.m_6469_(p.m_269291_().m_269075_(p), 200);
        Host.tick(server, 1);
        assertTrue(samsara.isPhase2());
        assertTrue(samsara.m_21023_(MobEffects.f_19600_));
    }

    // Raiders stand in the overworld holding a sealed key the operator gives them, in one FTB party.
    List<ServerPlayer> raiders(String... names) {
        // The operator is named after the first raider, so calls with different names make
        // different operators, and it stands at z 100, apart from the raiders.
        ServerPlayer op = player("Op" + names[0], 0, 100);
        op.permissionLevel = 2;
        UUID party = UUID.randomUUID();
        List<ServerPlayer> list = new ArrayList<>();
        for (String name : names) {
            // list.size() before the add is this raider's index, so raiders stand at x 0, 10 and
            // 20 on z 0.
            ServerPlayer p = player(name, list.size() * 10, 0);
            // All raiders join one fresh random party, so they count as teammates.
            FTBTeamsAPI.api().getManager().join(party, p.m_20148_());
            // The operator gives each raider a sealed key by name.
            Host.runCommand(op, "spireofechoes give_key " + name + " sealed");
            list.add(p);
        }
        return list;
    }

    static void enter(ServerPlayer leader) { assertEquals(1, Host.runCommand(leader, "spireofechoes wraithon_enter @s")); }

    @Test
    void raidChecksKeysAndRangeThenSpawnsScaledAfterTenSeconds() {
        ServerPlayer loner = player("KeylessRaider", 0, 50);
        // No key and no party: only need_any_key is sent.
        enter(loner);
        assertTrue(said(loner).contains("spireofechoes.message.need_any_key"));

        List<ServerPlayer> party = raiders("RaidLead", "RaidMate", "RaidStraggler");
        // a player who is not an operator sends only themself
        assertEquals(0, Host.runCommand(loner, "spireofechoes wraithon_enter RaidLead"));
        assertFalse(WraithonSessionManager.isRaidActive);
        // Moving the third raider to x 40 puts it out of range, so only the first two are sent.
        party.get(2).m_6034_(40, 64, 0);
        enter(party.get(0));
        for (ServerPlayer p : party.subList(0, 2)) {
            // Entrants land in the trials level at z -261.5, the arena position the kill test
            // reads again.
            assertSame(trials, p.m_9236_());
            assertEquals(-261.5, p.m_20189_());
        }
        assertSame(server.m_129880_(Level.f_46428_), party.get(2).m_9236_());
        // raidMembers holds the entrants' UUIDs in party order and leaves out the straggler.
        assertEquals(List.of(party.get(0).m_20148_(), party.get(1).m_20148_()), WraithonSessionManager.raidMembers);

        // A second entry while the raid runs is refused with the occupied message.
        enter(party.get(2));
        assertTrue(said(party.get(2)).contains("spireofechoes.message.wraithon_occupied"));

        // The boss appears on exactly the 200th tick after entry, with none after 199.
        Host.tick(server, 199);
        assertNull(WraithonSessionManager.activeBoss);
        Host.tick(server, 1);
        LivingEntity boss = WraithonSessionManager.activeBoss;
        assertTrue(trials.entities.contains(boss));
        // Maximum health of 1000 for this two-member raid.
        assertEquals(1000, boss.m_21233_());
    }

    @Test
    void leavingDuringTheCountdownCancelsTheSpawn() {
        ServerPlayer p = raiders("RaidQuitter").get(0);
        enter(p);
        Host.tick(server, 40);
        // Leaving for the overworld 40 ticks into the countdown means no boss after 200 more ticks
        // and no active raid.
        p.m_8999_(server.m_129880_(Level.f_46428_), 0, 64, 0, 0, 0);
        Host.tick(server, 200);
        assertNull(WraithonSessionManager.activeBoss);
        assertFalse(WraithonSessionManager.isRaidActive);
    }

    /**
     * Shared setup: a one-raider party enters and the full 200-tick countdown runs, returning only
     * once a boss is present.
     */
    ServerPlayer spawnedRaid(String name) {
        ServerPlayer p = raiders(name).get(0);
        enter(p);
        Host.tick(server, 200);
        assertNotNull(WraithonSessionManager.activeBoss);
        return p;
    }

    @Test
    void outsiderCannotHitOrBeTargetedByWraithon() {
        ServerPlayer raider = spawnedRaid("RaidInsider");
        Mob boss = (Mob) WraithonSessionManager.activeBoss;
        float health = boss.m_21223_();
        // A raider's attack damages the boss; the 20-tick wait lets the hurt immunity lapse, so an
        // unchanged health below comes from the outsider rule.
        raider.m_5706_(boss);
        assertTrue(boss.m_21223_() < health);
        Host.tick(server, 20);
        health = boss.m_21223_();
        ServerPlayer outsider = inSpire("RaidOutsider");
        outsider.m_6034_(-272.5, 34, -265);
        // The outsider's hit changes nothing, and making it the boss's target is refused (target
        // stays null) while a raider is accepted.
        outsider.m_5706_(boss);
        assertEquals(health, boss.m_21223_());
        boss.m_6710_(outsider);
        assertNull(boss.m_5448_());
        boss.m_6710_(raider);
        assertSame(raider, boss.m_5448_());
    }

    @Test
    void killFinishesQuestUnsealsKeyAndSendsRaidersToTheSpireAfterFiveSeconds() {
        ServerPlayer raider = spawnedRaid("RaidVictor");
        // KILL_WRAITHON is started so the kill can finish it.
        ModQuests.KILL_WRAITHON.start(raider, true);
        LivingEntity boss = WraithonSessionManager.activeBoss;
        // One lethal hit: the finished quest, the message, the unsealed key (Sealed 0) and the
        // wraithon_defeat advancement all follow the death before any tick.
        boss.m_6469_(raider.m_269291_().m_269075_(raider), 100000);
        assertTrue(ModQuests.KILL_WRAITHON.isFinished(raider));
        assertTrue(said(raider).contains("spireofechoes.message.wraithon_complete_talk_yura"));
        // The first UNKNOWN_KEY stack in the main inventory; orElseThrow fails the test if the key
        // is gone.
        ItemStack key = raider.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == ItemInit.UNKNOWN_KEY.get()).findFirst().orElseThrow();
        assertEquals(0, key.m_41783_().m_128451_("Sealed"));
        assertTrue(raider.m_8960_().m_135996_(server.m_129889_().m_136041_(new ResourceLocation("spireofechoes", "wraithon_defeat"))).m_8193_());

        // The trip back waits 100 ticks: after 99 the raider is still at the arena z, after the
        // 100th it is at the lobby's 5551.5 and raidMembers is empty.
        Host.tick(server, 99);
        assertSame(trials, raider.m_9236_());
        assertEquals(-261.5, raider.m_20189_());
        Host.tick(server, 1);
        assertSame(trials, raider.m_9236_());
        assertEquals(5551.5, raider.m_20189_());
        assertTrue(WraithonSessionManager.raidMembers.isEmpty());
    }
}
