/*
 * Exercises the Spire tower end to end on a running server: each test starts a fresh server in its
 * own temp directory, spawns Silas in the trials level, and builds veteran players who carry the
 * Wraithon flag and an unsealed key and stand at the entrance. Runs are started through Silas (the
 * real dialogue screen, or talk with a choice code) or through the spire_enter command. The tests
 * then advance the server tick by tick so countdowns and transitions are checked at their exact
 * boundaries. Results are read back from TowerSessionManager, the translation keys in each
 * player's messages, advancement progress, and exact dimension and position.
 */
package com.u888.spireofechoes;

import com.p1nero.dialog_lib.client.screen.DialogueScreen;
import com.u888.spireofechoes.core.init.EntityInit;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.ModQuests;
import com.u888.spireofechoes.entity.Npc3Entity;
import com.u888.spireofechoes.manager.TowerDifficulty;
import com.u888.spireofechoes.manager.TowerSession;
import com.u888.spireofechoes.manager.TowerSessionManager;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import static com.u888.spireofechoes.Checks.*;
import static org.junit.jupiter.api.Assertions.*;

// J7-J14 and the operator commands killboss/skip: Silas, tower entry, floors, boss kills, deaths, spectating and the Spire rules.
class TowerJobsTest {
    /**
     * Dimension holding Silas, the entrance and every floor arena; rule and spectator checks also
     * happen here.
     */
    static final ResourceKey<Level> TRIALS = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("spireofechoes", "trials"));
    /**
     * Players the trials rules remove end up in this dimension, as spireRulesHoldInTheTrials
     * asserts.
     */
    static final ResourceKey<Level> SANCTUM = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("tcrcore", "sanctum"));
    /**
     * Veterans are teleported here; a cleared tower, an EASY death and a jump out of spectating
     * also send players back to this exact point.
     */
    static final Vec3 ENTRANCE = new Vec3(6354.5, 74, 5551.5);
    /**
     * Choice codes handed to handleNpcInteraction: the first four pick a difficulty, and
     * WATCH_FIRST starts spectating the runner in the spectator test.
     */
    static final int EASY = 10, NORMAL = 11, HARD = 12, HELL = 13, WATCH_FIRST = 100;
    /**
     * A new directory per test, so every test gets an untouched world.
     */
    @TempDir Path dir;
    MinecraftServer server;
    ServerLevel trials;
    Npc3Entity silas;

    @BeforeEach
    void start() {
        server = Host.start(dir);
        trials = server.m_129880_(TRIALS);
        silas = EntityInit.NPC3.get().m_20615_(trials);
        silas.m_6034_(6357.5, 73, 5422.5);
        trials.m_7967_(silas);
    }

    // Logging everyone out ends their runs and frees the tower slot for the next class.
    @AfterEach
    void stop() { server.m_7041_(); }

    // A player who has beaten Wraithon and holds an unsealed key, walked in at the Spire entrance.
    ServerPlayer veteran(String name) {
        // Joins in the overworld first; walkIn then moves the player into the trials.
        ServerPlayer p = Host.addPlayer(server, name, Level.f_46428_, 0, 64, 0);
        // Entry checks read this flag; entryIsRefused removes it to get wraithon_required.
        p.getPersistentData().m_128379_("HasDefeatedWraithon", true);
        // Inventory slot 9 holds the key. entryIsRefused clears the inventory and gives a key(1)
        // instead, which is refused as sealed.
        p.m_150109_().m_6836_(9, key(0));
        return walkIn(p);
    }

    /**
     * Returns the same player so calls can be chained, as is done with a respawned player in
     * wraithonVictorySurvivesADeath.
     */
    ServerPlayer walkIn(ServerPlayer p) { p.m_8999_(trials, ENTRANCE.f_82479_, ENTRANCE.f_82480_, ENTRANCE.f_82481_, 0, 0); return p; }

    /**
     * The Sealed integer tag drives the key check: 0 is accepted for entry and 1 is refused.
     */
    static ItemStack key(int sealed) {
        ItemStack key = new ItemStack(ItemInit.UNKNOWN_KEY.get());
        key.m_41784_().m_128405_("Sealed", sealed);
        return key;
    }

    /**
     * Used for items from other mods, such as cdmoveset:yamato.
     */
    static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); }

    /**
     * Right-clicks first, as a real player would, then applies the choice directly instead of
     * clicking through the dialogue screen.
     */
    void talk(ServerPlayer p, int choice) { Host.rightClickEntity(p, silas); silas.handleNpcInteraction(p, choice); }

    /**
     * Null when the player has no session, which most refusal and end-of-run assertions rely on.
     */
    static TowerSession run(ServerPlayer p) { return TowerSessionManager.getSession(p); }


    /**
     * Takes the first format argument of a translatable message; a non-translatable component
     * would fail the cast.
     */
    static Object arg(Component c) { return ((TranslatableContents) c.getContents()).getArgs()[0]; }

    /**
     * Matches messages whose rendered text equals the key itself, and collects each match's first
     * argument in arrival order.
     */
    static List<Object> args(ServerPlayer p, String key) { return p.messages.stream().filter(c -> c.getString().equals(key)).map(TowerJobsTest::arg).toList(); }

    static Object lastArg(ServerPlayer p, String key) {
        List<Object> args = args(p, key);
        // fail is generic, so it fits the ternary's Object type and reports everything the player
        // was told.
        return args.isEmpty() ? fail("no " + key + " in " + said(p)) : args.get(args.size() - 1);
    }

    boolean earned(ServerPlayer p, String path) {
        // Resolves spireofechoes:path through the server's advancement list and reports whether
        // the player's progress on it is complete.
        return p.m_8960_().m_135996_(server.m_129889_().m_136041_(new ResourceLocation("spireofechoes", path))).m_8193_();
    }

    static void assertAt(ServerPlayer p, ResourceKey<Level> dim, Vec3 pos) {
        // Dimension and position are compared exactly, with no tolerance, so spawn points must
        // land on their .5 block centres.
        assertEquals(dim, p.m_9236_().m_46472_());
        assertEquals(pos, p.m_20182_());
    }

    // Floor f's player spawn in slot 0 (one arena every 40 blocks along x), one block above the floor.
    static void assertOnFloor(ServerPlayer p, int floor) { assertAt(p, TRIALS, new Vec3((floor - 1) * 40 + 0.5, 101, 0.5)); }

    ServerPlayer die(ServerPlayer p) {
        // A 1000-point hit kills through full health; the single tick lets the respawn happen.
        p.m_6469_(p.m_269291_().m_269063_(), 1000);
        Host.tick(server, 1);
        // Respawning replaces the player object, so the entry is looked up again by UUID; the old
        // reference stays usable for its messages.
        return server.m_6846_().m_11259_(p.m_20148_());
    }

    LivingEntity bossAfterCountdown(ServerPlayer p) {
        // Pins the countdown at exactly 200 ticks: no boss after 199, and the boss is present on
        // the 200th.
        Host.tick(server, 199);
        assertNull(run(p).getActiveBoss());
        Host.tick(server, 1);
        return run(p).getActiveBoss();
    }


    static double attr(LivingEntity e, Attribute a) { return e.m_21133_(a); }

    @Test
    void silasStoresTheChoiceEntersAndOffersSpectating() {
        ServerPlayer runner = veteran("T7SilasRunner");
        // The quest is started first so its completion through the dialogue can be asserted.
        ModQuests.ENTER_SPIRE.start(runner, false);
        Host.rightClickEntity(runner, silas);
        // The right-click opens the dialogue on the client; choose(0) then choose(1) are the path
        // that ends in a NORMAL run, as the assertions check.
        DialogueScreen screen = (DialogueScreen) Minecraft.m_91087_().f_91080_;
        screen.choose(0);
        screen.choose(1);
        // The choice is also persisted on the player as the difficulty's name string.
        assertEquals("NORMAL", runner.getPersistentData().m_128461_("SpireDifficulty"));
        assertEquals(TowerDifficulty.NORMAL, run(runner).getDifficulty());
        assertTrue(ModQuests.ENTER_SPIRE.isFinished(runner));
        assertEquals(1, lastArg(runner, "spireofechoes.message.tower_entered"));

        ServerPlayer watcher = veteran("T7SilasWatcher");
        Host.rightClickEntity(watcher, silas);
        screen = (DialogueScreen) Minecraft.m_91087_().f_91080_;
        screen.choose(1);
        // The spectate list's first option carries the runner's name as its argument.
        assertEquals("T7SilasRunner", arg(screen.node.children.get(0).option));
        screen.choose(0);
        assertEquals(GameType.SPECTATOR, watcher.f_8941_.m_9290_());
        assertEquals(runner.m_20148_(), TowerSessionManager.spectators.get(watcher.m_20148_()));
        // The watcher is placed two blocks above the floor-1 player spawn (y 101), at the same x
        // and z.
        assertAt(watcher, TRIALS, new Vec3(0.5, 103, 0.5));

        ServerPlayer late = veteran("T7SilasLate");
        Host.rightClickEntity(late, silas);
        // The late player's screen was opened while the runner was still present; logging the
        // runner out now makes the target gone by the time it is chosen.
        Host.logout(runner);
        screen = (DialogueScreen) Minecraft.m_91087_().f_91080_;
        screen.choose(1);
        screen.choose(0);
        assertEquals("spireofechoes.message.spectate_target_gone", said(late).get(said(late).size() - 1));
        assertEquals(GameType.SURVIVAL, late.f_8941_.m_9290_());
    }

    @Test
    void spireEnterStartsOnFloorOneAtItsSpawnWithAdvancements() {
        ServerPlayer p = veteran("T7Enter");
        // The command returns 1 on success and 0 on refusal, which later tests rely on.
        assertEquals(1, Host.runCommand(p, "/spireofechoes spire_enter"));
        TowerSession s = run(p);
        // The first runner is given slot 0, so the floor-1 spawn is at x 0.5.
        assertEquals(List.of(1, 0), List.of(s.getCurrentFloor(), s.getSlotId()));
        // With no difficulty argument the command starts on EASY.
        assertEquals(TowerDifficulty.EASY, s.getDifficulty());
        assertOnFloor(p, 1);
        assertTrue(earned(p, "root") && earned(p, "easy_mode"));
        assertEquals(1, lastArg(p, "spireofechoes.message.tower_entered"));
    }

    @Test
    void easyResumesAtItsSavedFloorAndAnOperatorPicksOne() {
        ServerPlayer p = veteran("T7Resume");
        // An EASY run resumes at the saved floor instead of floor 1.
        p.getPersistentData().m_128405_("SpireEasyLastFloor", 7);
        Host.runCommand(p, "/spireofechoes spire_enter");
        assertEquals(7, run(p).getCurrentFloor());
        assertOnFloor(p, 7);
        // Logging out ends the run and frees the slot for the operator below.
        Host.logout(p);

        ServerPlayer op = veteran("T7Kat");
        // Level 2 unlocks the floor argument of spire_enter; floor 5 spawns at x 160.5.
        op.permissionLevel = 2;
        Host.runCommand(op, "/spireofechoes spire_enter 5");
        assertEquals(5, run(op).getCurrentFloor());
        assertOnFloor(op, 5);
    }

    @Test
    void entryIsRefused() {
        ServerPlayer keyless = veteran("T7NoKey");
        keyless.m_150109_().m_6211_();
        keyless.m_150109_().m_36054_(key(1));
        // The sealed key is the only key left after the inventory is cleared.
        assertEquals(0, Host.runCommand(keyless, "/spireofechoes spire_enter"));
        assertTrue(said(keyless).contains("spireofechoes.message.need_unsealed_key"));

        ServerPlayer novice = veteran("T7NoWraithon");
        novice.getPersistentData().m_128473_("HasDefeatedWraithon");
        Host.runCommand(novice, "/spireofechoes spire_enter");
        assertTrue(said(novice).contains("spireofechoes.message.wraithon_required"));

        ServerPlayer blade = veteran("T7Yamato");
        blade.m_150109_().m_36054_(new ItemStack(item("cdmoveset:yamato")));
        Host.runCommand(blade, "/spireofechoes spire_enter");
        assertTrue(said(blade).contains("spireofechoes.message.yamato_restricted"));

        ServerPlayer runner = veteran("T7Inside");
        Host.runCommand(runner, "/spireofechoes spire_enter");
        // A second enter while inside returns 0 and leaves the session untouched.
        assertEquals(0, Host.runCommand(runner, "/spireofechoes spire_enter"));
        assertTrue(said(runner).contains("spireofechoes.message.active_session"));
        talk(runner, HARD);
        assertTrue(said(runner).contains("spireofechoes.message.already_in_session"));
        // The HARD choice through Silas does not replace the running EASY session.
        assertEquals(TowerDifficulty.EASY, run(runner).getDifficulty());

        ServerPlayer stranger = veteran("T7NoSlot");
        // With runner's session holding the slot, the next player gets all_towers_full.
        Host.runCommand(stranger, "/spireofechoes spire_enter");
        assertTrue(said(stranger).contains("spireofechoes.message.all_towers_full"));

        ServerPlayer mate = veteran("T7Mate");
        UUID team = UUID.randomUUID();
        // Both players join the same FTB team, so the runner's session blocks the teammate even
        // through Silas.
        FTBTeamsAPI.api().getManager().join(team, runner.m_20148_());
        FTBTeamsAPI.api().getManager().join(team, mate.m_20148_());
        talk(mate, NORMAL);
        assertTrue(said(mate).contains("spireofechoes.message.teammate_already_in_tower"));

        // None of the refused players holds a session; the player's name labels a failing
        // assertion.
        for (ServerPlayer p : List.of(keyless, novice, blade, stranger, mate)) assertNull(run(p), p.m_6302_());
    }

    @Test
    void floorRunCountsDownThenSpawnsTheBossWithFloorAndDifficultyStats() {
        ServerPlayer normal = veteran("T7StatsNormal");
        talk(normal, NORMAL);
        LivingEntity boss = bossAfterCountdown(normal);
        // distinct() collapses repeated messages, so only the countdown order 10 down to 1 is
        // checked.
        assertEquals(List.of(10, 9, 8, 7, 6, 5, 4, 3, 2, 1), args(normal, "spireofechoes.message.boss_starting").stream().distinct().toList());
        assertTrue(boss.m_19880_().contains("spire_boss") && boss.m_6084_());
        // The boss spawns 20 blocks from the floor-1 player spawn along z.
        assertEquals(new Vec3(0.5, 101, 20.5), boss.m_20182_());
        // On floor 1 of NORMAL: current health 1000, then four attribute values, the last being
        // epicfight armor negation.
        assertEquals(List.of(1000.0, 1000.0, 35.0, 13.0, 15.0), List.of((double) boss.m_21223_(), attr(boss, Attributes.f_22276_),
                attr(boss, Attributes.f_22281_), attr(boss, Attributes.f_22284_), attr(boss, ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("epicfight", "armor_negation")))));
        // Lowering that attribute's base to 50 must not stick: after one tick it reads 1000 again,
        // so the run restores the boss's stats while the fight lasts.
        boss.m_21051_(Attributes.f_22276_).m_22100_(50);
        Host.tick(server, 1);
        assertEquals(1000f, boss.m_21233_());
        Host.logout(normal);
        // Logging out removes the boss together with the run.
        assertTrue(boss.m_213877_());

        ServerPlayer hell = veteran("T7StatsHell");
        talk(hell, HELL);
        boss = bossAfterCountdown(hell);
        // HELL scales the same floor-1 boss to 1600, 70 and 26, against 1000, 35 and 13 on NORMAL.
        assertEquals(List.of(1600.0, 70.0, 26.0), List.of(attr(boss, Attributes.f_22276_), attr(boss, Attributes.f_22281_), attr(boss, Attributes.f_22284_)));
        // z 90.5 is 90 blocks from the spawn and 70 from the boss; one tick later the run ends
        // with too_far and the boss is removed.
        hell.m_6034_(0.5, 101, 90.5);
        Host.tick(server, 1);
        assertTrue(said(hell).contains("spireofechoes.message.too_far"));
        assertNull(run(hell));
        assertTrue(boss.m_213877_());
    }

    @Test
    void bossKillClearsTheFloorPaysAndMovesOnAfterTheTransition() {
        ServerPlayer p = veteran("T7Kill");
        talk(p, NORMAL);
        LivingEntity boss = bossAfterCountdown(p);
        // Health is dropped to 5 so the full heal after the transition can be seen.
        p.m_21153_(5);
        // A 5000-point hit from the player kills the boss and triggers the reward path at once.
        boss.m_6469_(p.m_269291_().m_269075_(p), 5000);
        TowerSession s = run(p);
        assertTrue(s.isCleared());
        // The floor-1 reward on NORMAL is 10 gold coins.
        assertEquals(10, count(p.m_150109_(), ItemInit.GOLD_COIN.get()));
        assertTrue(earned(p, "normal/floor1"));
        assertTrue(said(p).contains("spireofechoes.message.boss_defeated"));
        // The transition takes exactly 100 ticks: floor 1 after 99, the next floor on the 100th.
        Host.tick(server, 99);
        assertEquals(1, s.getCurrentFloor());
        Host.tick(server, 1);
        int next = s.getCurrentFloor();
        // The next floor is drawn from the pool of floors 2 to 12.
        assertTrue(next >= 2 && next <= 12, "next floor " + next);
        assertEquals(List.of(1), s.getBeatenFloorHistory());
        assertOnFloor(p, next);
        assertEquals(next, lastArg(p, "spireofechoes.message.tower_entered"));
        assertEquals(p.m_21233_(), p.m_21223_());
    }

    @Test
    void skipVisitsEachPoolFloorOnceThenThirteenThenClearsTheTower() {
        ServerPlayer p = veteran("T7Pool");
        p.permissionLevel = 2;
        talk(p, NORMAL);
        List<Integer> floors = new ArrayList<>();
        // Twelve skips: the first eleven must visit the pool floors 2 to 12 once each, in any
        // order, and the twelfth reaches floor 13.
        for (int i = 0; i < 12; i++) {
            assertEquals(1, Host.runCommand(p, "/spireofechoes skip"));
            floors.add(run(p).getCurrentFloor());
        }
        // remove(int) removes by index, returning the twelfth floor visited, which must be 13.
        assertEquals(13, floors.remove(11));
        assertEquals(IntStream.rangeClosed(2, 12).boxed().toList(), floors.stream().sorted().toList());
        // Skipping floor 13 clears the tower: the session ends and the player is sent back to the
        // entrance.
        Host.runCommand(p, "/spireofechoes skip");
        assertNull(run(p));
        assertTrue(said(p).contains("spireofechoes.message.tower_cleared"));
        assertTrue(earned(p, "normal/complete"));
        assertAt(p, TRIALS, ENTRANCE);

        ServerPlayer next = veteran("T7PoolNext");
        // A new player can enter, so clearing released the slot.
        Host.runCommand(next, "/spireofechoes spire_enter");
        assertNotNull(run(next));
    }

    @Test
    void killbossAndSkipNeedOperatorLevel2() {
        ServerPlayer p = veteran("T7Op");
        talk(p, NORMAL);
        LivingEntity boss = bossAfterCountdown(p);
        // Without level 2 both commands return 0 and change neither the boss nor the floor.
        assertEquals(0, Host.runCommand(p, "/spireofechoes killboss"));
        assertEquals(0, Host.runCommand(p, "/spireofechoes skip"));
        assertTrue(boss.m_6084_());
        assertEquals(1, run(p).getCurrentFloor());

        p.permissionLevel = 2;
        assertEquals(1, Host.runCommand(p, "/spireofechoes killboss"));
        assertTrue(boss.m_213877_());
        assertNull(run(p).getActiveBoss());
        assertTrue(said(p).contains("spireofechoes.message.force_discarded"));
    }

    @Test
    void deathFollowsTheDifficulty() {
        ServerPlayer easy = veteran("T7DieEasy");
        // EASY death ends the run, and the respawned player appears at the entrance.
        talk(easy, EASY);
        ServerPlayer respawned = die(easy);
        assertNull(run(respawned));
        assertTrue(said(easy).contains("spireofechoes.message.defeated_easy"));
        assertNotSame(easy, respawned);
        assertAt(respawned, TRIALS, ENTRANCE);

        ServerPlayer first = veteran("T7DieFloor1");
        talk(first, NORMAL);
        // A NORMAL death on floor 1 ends the run.
        assertNull(run(die(first)));
        assertTrue(said(first).contains("spireofechoes.message.defeated_floor1"));

        ServerPlayer normal = veteran("T7DieNormal");
        normal.permissionLevel = 2;
        talk(normal, NORMAL);
        Host.runCommand(normal, "/spireofechoes skip");
        Host.runCommand(normal, "/spireofechoes skip");
        TowerSession s = run(normal);
        // After two skips the history is [1, a] and the current floor is b; beaten takes a and
        // lost takes b.
        int beaten = s.getBeatenFloorHistory().get(1), lost = s.getCurrentFloor();
        die(normal);
        assertEquals(beaten, lastArg(normal, "spireofechoes.message.defeated_fallback"));
        // Dying on b falls back to a: a leaves the history, which becomes [1], and b returns to
        // the pool.
        assertEquals(List.of(beaten, List.of(1)), List.of(s.getCurrentFloor(), s.getBeatenFloorHistory()));
        assertTrue(s.getFloorPool().contains(lost));
        // The same session object stays registered for the respawned player.
        assertSame(s, TowerSessionManager.activeSessions.get(normal.m_20148_()));
        // The session is ended through the respawned player object so the slot is free for the
        // next loop.
        Host.logout(server.m_6846_().m_11259_(normal.m_20148_()));

        for (int choice : new int[] { HARD, HELL }) {
            ServerPlayer hard = veteran("T7Die" + choice);
            hard.permissionLevel = 2;
            talk(hard, choice);
            // One skip away from floor 1, a HARD or HELL death resets the run to floor 1 and keeps
            // the session.
            Host.runCommand(hard, "/spireofechoes skip");
            s = run(hard);
            die(hard);
            assertTrue(said(hard).contains("spireofechoes.message.challenge_failed"));
            assertEquals(1, s.getCurrentFloor());
            assertSame(s, TowerSessionManager.activeSessions.get(hard.m_20148_()));
            Host.logout(server.m_6846_().m_11259_(hard.m_20148_()));
        }
    }

    @Test
    void wraithonVictorySurvivesADeath() {
        // Dies outside any run; the Wraithon flag must be carried over to the respawned player's
        // data.
        ServerPlayer after = die(veteran("T7Flag"));
        assertTrue(after.getPersistentData().m_128471_("HasDefeatedWraithon"));
        talk(walkIn(after), NORMAL);
        assertFalse(said(after).contains("spireofechoes.message.wraithon_required"));
        assertNotNull(run(after));
    }

    @Test
    void spectatorFollowsItsTargetAndLeavesOnJumpOrWhenItIsGone() {
        ServerPlayer runner = veteran("T7Followed");
        talk(runner, NORMAL);
        ServerPlayer watcher = veteran("T7Follower");
        talk(watcher, WATCH_FIRST);
        // Moving the runner to x 50.5 and ticking once puts the watcher one block above the
        // runner.
        runner.m_6034_(50.5, 101, 0.5);
        Host.tick(server, 1);
        assertAt(watcher, TRIALS, new Vec3(50.5, 102, 0.5));

        // An upward velocity of 0.42 counts as a jump on the next tick: spectating ends and the
        // watcher goes back to the entrance.
        watcher.m_20334_(0, 0.42, 0);
        Host.tick(server, 1);
        assertEquals(GameType.SURVIVAL, watcher.f_8941_.m_9290_());
        assertFalse(TowerSessionManager.spectators.containsKey(watcher.m_20148_()));
        assertAt(watcher, TRIALS, ENTRANCE);

        // Velocity is zeroed first so that leftover motion does not read as another jump.
        watcher.m_20334_(0, 0, 0);
        talk(watcher, WATCH_FIRST);
        Host.tick(server, 1);
        assertEquals(GameType.SPECTATOR, watcher.f_8941_.m_9290_());
        // Once the target logs out, the next tick releases the watcher back to survival.
        Host.logout(runner);
        Host.tick(server, 1);
        assertEquals(GameType.SURVIVAL, watcher.f_8941_.m_9290_());
        assertFalse(TowerSessionManager.spectators.containsKey(watcher.m_20148_()));
    }

    @Test
    void spireRulesHoldInTheTrials() {
        ServerPlayer outsider = Host.addPlayer(server, "T7Outsider", Level.f_46428_, 0, 64, 0);
        // A player with no run standing on floor 1 is quarantined within one tick.
        outsider.m_8999_(trials, 0.5, 101, 0.5, 0, 0);
        Host.tick(server, 1);
        // The ENTRANCE coordinates are reused, but in the sanctum dimension.
        assertAt(outsider, SANCTUM, ENTRANCE);
        assertTrue(said(outsider).contains("spireofechoes.message.quarantine_return"));

        // Logging in inside the trials moves the player to a fixed sanctum point; this key is
        // matched as written.
        ServerPlayer loggedIn = Host.addPlayer(server, "T7Wipe", TRIALS, 0.5, 101, 0.5);
        assertAt(loggedIn, SANCTUM, new Vec3(-2.5, 73, -190.5));
        assertTrue(said(loggedIn).contains("message.spireofechoes.session_reset_disconnect"));

        ServerPlayer p = veteran("T7Rules");
        BlockPos floor = p.m_20183_().m_7495_();
        // Breaking the block under the veteran is refused.
        assertFalse(Host.breakBlock(p, floor));
        assertTrue(said(p).contains("spireofechoes.message.block_protected"));
        p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ItemInit.OBSIDIAN_SLAB.get()));
        Host.rightClickBlock(p, floor);
        assertTrue(trials.m_8055_(floor).m_60795_() && trials.m_8055_(floor.m_7494_()).m_60795_());
        // The slab is not used up, so the placement did not go through.
        assertEquals(1, p.m_21205_().m_41613_());
        // Spawning an enderman into the trials is refused.
        assertFalse(trials.m_7967_(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", "enderman")).m_20615_(trials)));

        Item yamato = item("cdmoveset:yamato");
        p.m_150109_().m_36054_(new ItemStack(yamato));
        Host.tick(server, 20);
        // After 20 ticks the yamato has left the main inventory and is counted once in the second
        // container read from the player.
        assertEquals(List.of(0, 1), List.of(count(p.m_150109_(), yamato), count(p.m_36327_(), yamato)));
        assertTrue(said(p).contains("spireofechoes.message.yamato_teleported"));

        Host.runCommand(p, "/spireofechoes spire_enter");
        assertNotNull(run(p));
        p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item("minecraft:totem_of_undying")));
        // In a run, a held totem still saves the player from the 1000-point hit and is used up,
        // but the run ends with totem_broken_tower.
        p.m_6469_(p.m_269291_().m_269063_(), 1000);
        assertTrue(p.m_6084_() && p.m_21205_().m_41619_());
        assertTrue(said(p).contains("spireofechoes.message.totem_broken_tower"));
        assertNull(run(p));
    }
}
