/*
 * Exercises the mod's world and story flow, each test on servers of its own started in a per-test
 * folder: the creative tab, the sanctum arrival with its migrations and NPC spawns, the bundled
 * trials map files, the client setup that writes game files, and the quest dialogues of Enia,
 * Yura, Chronos Sol and Aine. It also covers DLC quest registration, two mixin effects and the
 * give_key command. Dialogues are driven by right-clicking an NPC and choosing the first option a
 * set number of times, then reading quest ids, keys, tags and messages. Arrival is guarded by
 * fields on the mod instance, so tests reset them through reflection and the class restores the
 * first values found.
 */
package com.u888.spireofechoes;

import com.p1nero.dialog_lib.client.screen.DialogueScreen;
import com.p1nero.tcrcore.capability.*;
import com.p1nero.tcrcore.capability.TCRQuestManager.Quest;
import com.p1nero.tcrcore.network.packet.clientbound.AddXaeroWaypointPacket;
import com.p1nero.tcrcore.utils.*;
import com.u888.spireofechoes.client.SpireAffinityTableScreen;
import com.u888.spireofechoes.core.init.*;
import com.u888.spireofechoes.entity.*;
import com.u888.spireofechoes.entity.trader.*;
import com.u888.spireofechoes.util.SanctumBarrierClearData;
import net.minecraft.client.*;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.*;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.*;
import yesman.epicfight.skill.BasicAttack;
import yesman.epicfight.world.capabilities.*;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.List;
import java.util.stream.Collectors;

import static com.u888.spireofechoes.core.init.ModQuests.*;
import static com.u888.spireofechoes.Checks.*;
import static org.junit.jupiter.api.Assertions.*;

// Issue 9: creative tab, sanctum arrival, trials files, client setup, Enia, Yura, the DLC quests, Chronos Sol and Aine talks, the waypoint and combo mixins, give_key.
class SanctumAndStoryTest {
    /**
     * The sanctum level every player here is added to and the arrival tests inspect.
     */
    static final ResourceKey<Level> SANCTUM = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("tcrcore", "sanctum"));
    /**
     * Non-static, so each test gets its own folder and servers started in different tests share no
     * world data.
     */
    @TempDir Path dir;
    /**
     * What the three mod fields held before this class first changed them; null until freshSession
     * runs.
     */
    static Object[] found;

    // The arrival runs once per server (the mod's static flags, reset when a server stops): a test starts a fresh one; the flags found are restored after the class.
    static Object[] session(Object... values) throws Exception {
        // Writes values[i] into the field named at index i and returns what each held, so values
        // needs three entries in that order.
        Object[] old = new Object[3];
        for (int i = 0; i < 3; i++) {
            // Each private field is made accessible, read and written on the loaded mod instance.
            Field f = SpireOfEchoes.class.getDeclaredField(new String[] { "sanctumMigrationDone", "npcSpawned", "spawnDelayCounter" }[i]);
            f.setAccessible(true);
            old[i] = f.get(Loader.modInstance);
            f.set(Loader.modInstance, values[i]);
        }
        return old;
    }
    /**
     * Clears both flags and zeroes the counter so the next arrival runs as on a new server; only
     * the first call stores the old values, so later calls cannot overwrite the originals.
     */
    static void freshSession() throws Exception { Object[] old = session(false, false, 0); if (found == null) found = old; }
    @AfterAll static void restoreSession() throws Exception { if (found != null) session(found); }

    /**
     * Each call boots a server in its own subfolder, so one test can run several worlds.
     */
    MinecraftServer start(String name) { return Host.start(dir.resolve(name)); }
    /**
     * Names get a _9 suffix, which the key owner checks expect (Quester_9), and every player
     * starts at -110, 80, -120 in the sanctum.
     */
    static ServerPlayer player(MinecraftServer server, String name) { return Host.addPlayer(server, name + "_9", SANCTUM, -110, 80, -120); }
    static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) { return level.entities.stream().filter(type::isInstance).map(type::cast).toList(); }
    /**
     * Creates the entity in the player's level, places it one block along x from the player and
     * adds it to that level.
     */
    static <T extends Entity> T spawn(ServerPlayer p, EntityType<T> type) { T e = type.m_20615_(p.m_9236_()); e.m_6034_(p.m_20185_() + 1, p.m_20186_(), p.m_20189_()); p.m_9236_().m_7967_(e); return e; }
    /**
     * Reads the barrier-clear saved data under its storage name, creating it when absent, and
     * returns the last migration version applied.
     */
    static int version(ServerLevel level) { return level.getDataStorage().computeIfAbsent(SanctumBarrierClearData::load, SanctumBarrierClearData::new, "spireofechoes_sanctum_barrier_clear").appliedVersion; }
    // The Spire key the player holds, as "owner sealed" (null: none).
    static String key(ServerPlayer p) { return p.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == ItemInit.UNKNOWN_KEY.get()).findFirst().map(s -> s.m_41783_().m_128461_("OwnerName") + " " + s.m_41783_().m_128451_("Sealed")).orElse(null); }

    // Right-clicks the NPC, picks the first option `picks` times; gives the dialogue's opening line.
    static String talk(ServerPlayer p, Entity npc, int picks) {
        // The right-click must leave a DialogueScreen as the client's current screen, or the cast
        // fails.
        Host.rightClickEntity(p, npc);
        DialogueScreen screen = (DialogueScreen) Minecraft.m_91087_().f_91080_;
        // The opening is read before any choice, since choosing moves the screen to the next node.
        String opening = screen.node.text.getString();
        while (picks-- > 0) screen.choose(0);
        return opening;
    }

    /**
     * -1 means no current quest, as the idle-player checks assert.
     */
    static int questId(ServerPlayer p) { return PlayerDataManager.currentQuestId.getInt(p); }
    static boolean current(ServerPlayer p, Quest q) { return questId(p) == q.getId(); }
    static Entity tcrNpc(ServerPlayer p, String id) { return spawn(p, ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("tcrcore", id))); }

    // On quest `from`, the talk ends with its choice: `from` finished, `next` current.
    static void advance(ServerPlayer p, Entity npc, Quest from, String opening, Quest next) {
        // Forces the quest start, picks twice and checks the opening, then the quest step, with
        // the quest key labelling a failure.
        from.start(p, true);
        assertEquals(opening, talk(p, npc, 2));
        assertTrue(from.isFinished(p) && current(p, next), from.getKey());
    }

    // J2
    @Test
    void creativeTabListsItsItemsInOrder() {
        // Joins the path of each displayed item's id, dropping the namespace, so the string checks
        // both membership and order.
        String ids = SpireOfEchoes.SPIRE_TAB.get().getDisplayItems().stream().map(s -> ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_()).collect(Collectors.joining(" "));
        assertEquals("unknown_key affinity_table smithing_stone_1 smithing_stone_2 smithing_stone_3 smithing_stone_4 smithing_stone_5 smithing_stone_6 smithing_stone_7"
                + " rune_heavy rune_blood rune_hollow rune_keen rune_magic rune_quality gold_coin silver_coin seiran hekireki samsara easy_spire_pouch normal_spire_pouch hard_spire_pouch hell_spire_pouch"
                + " unflinching_bandana blood_frenzy_visor mad_king_crown second_wind_pendant contender_wraps blood_echo_charm grandmasters_gambit spellblade_signet iron_bulwark_signet cursed_bloodband"
                + " artisans_loop sunderers_grasp featherweight_band gale_piercer_band infernal_fragment sediment_spark bronze_fragment phoenix_fragment frost_fragment alchemy_desk sediment_core"
                + " obsidian_slab obsidian_stairs crying_obsidian_slab crying_obsidian_stairs tar_bucket enderman_essence saulomonk_essence evil_skeleton_essence hollow_essence guardian_essence"
                + " lycanth_essence evoker_essence", ids);
    }

    // J3: a player in the sanctum; migrations v1..v4 at the first tick, Enia after 100 ticks with the wall and pocket cleared.
    @Test
    void eniaArrivesInSanctumAfterMigrations() throws Exception {
        MinecraftServer server = start("arrival");
        ServerLevel sanctum = server.m_129880_(SANCTUM);
        // Five blocks put in the way: the one at x -110 as a barrier, the rest as another block,
        // and each must be air after arrival.
        List<BlockPos> obstacles = List.of(new BlockPos(118, 136, -19), new BlockPos(133, 140, -20), new BlockPos(107, 147, -31), new BlockPos(-110, 100, -60), new BlockPos(-115, 82, -45));
        obstacles.forEach(p -> sanctum.m_7731_(p, (p.m_123341_() == -110 ? Blocks.BARRIER : Blocks.f_50069_).m_49966_(), 3));
        // Reset after the obstacles and before the player joins, so the arrival runs for this
        // world.
        freshSession();
        player(server, "Arriver");
        // After 99 ticks the migrations reached version 4, one of each trader stands and the
        // affinity table sits at -248, 79, -131, but no guide yet.
        Host.tick(server, 99);
        assertEquals(4, version(sanctum));
        for (Class<? extends Entity> trader : List.of(AldousEntity.class, GarrickEntity.class, VesperEntity.class)) assertEquals(1, all(sanctum, trader).size(), trader.getSimpleName());
        assertSame(BlockInit.AFFINITY_TABLE.get(), sanctum.m_8055_(new BlockPos(-248, 79, -131)).m_60734_());
        assertEquals(List.of(), all(sanctum, SpireGuideEntity.class));
        // The 100th tick spawns one guide, named ??? and centred on the block at 118, 136, -19.
        Host.tick(server, 1);
        List<SpireGuideEntity> enia = all(sanctum, SpireGuideEntity.class);
        assertEquals(1, enia.size());
        assertEquals("???", enia.get(0).m_7755_().getString());
        assertEquals(List.of(118.5, 136.0, -18.5), List.of(enia.get(0).m_20185_(), enia.get(0).m_20186_(), enia.get(0).m_20189_()));
        for (BlockPos p : obstacles) assertTrue(sanctum.m_8055_(p).m_60795_(), p.toString());
        // the next world opened in the same game gets its own migrations and Enia
        MinecraftServer next = start("next");
        player(next, "NextArriver");
        Host.tick(next, 100);
        assertEquals(4, version(next.m_129880_(SANCTUM)));
        assertEquals(1, all(next.m_129880_(SANCTUM), SpireGuideEntity.class).size());
    }

    // J3 rule: arriving again (also in a new game session on the same world) spawns no second Enia and reruns no migration.
    @Test
    void secondArrivalSpawnsNoSecondEniaNorRerunsMigrations() throws Exception {
        MinecraftServer server = start("again");
        ServerLevel sanctum = server.m_129880_(SANCTUM);
        freshSession();
        player(server, "First");
        Host.tick(server, 100);
        // After the first arrival the table is removed and the barrier put back, so a rerun
        // migration or a second spawn would show.
        BlockPos table = new BlockPos(-248, 79, -131), barrier = new BlockPos(-110, 100, -60);
        sanctum.m_7731_(table, Blocks.f_50016_.m_49966_(), 3);
        sanctum.m_7731_(barrier, Blocks.BARRIER.m_49966_(), 3);
        for (int session = 0; session < 2; session++) {
            // Round 0 is another arrival in the same session; round 1 resets the flags first, like
            // a new game session on this world, so only the saved data can block a rerun.
            if (session == 1) freshSession();
            player(server, "Second" + session);
            // 120 ticks, more than the 100 the first arrival needed.
            Host.tick(server, 120);
            assertEquals(1, all(sanctum, SpireGuideEntity.class).size());
            assertTrue(sanctum.m_8055_(table).m_60795_());
            assertSame(Blocks.BARRIER, sanctum.m_8055_(barrier).m_60734_());
            assertEquals(4, version(sanctum));
        }
    }

    // J4: loading spireofechoes:trials copies the bundled map files; one already there is kept.
    @Test
    void trialsFilesCopiedWhenAbsentKeptWhenPresent() throws Exception {
        // A region file written before the server starts must survive the copy.
        Path trials = dir.resolve("trials/world/dimensions/spireofechoes/trials");
        Files.createDirectories(trials.resolve("region"));
        Files.writeString(trials.resolve("region/r.12.10.mca"), "mine");
        start("trials");
        assertEquals("mine", Files.readString(trials.resolve("region/r.12.10.mca")));
        // 12 .mca files in all, the kept one among them.
        try (var files = Files.walk(trials)) { assertEquals(12, files.filter(f -> f.toString().endsWith(".mca")).count()); }
    }

    // J35: the client setup as the loader runs it (MOD-bus subscribers, queued work) in a game folder of this test.
    static void clientSetup(Path gameDir) throws Exception {
        // The loader's game and config paths point at the test folder and are restored in finally,
        // so later tests keep their own paths.
        Path oldGame = FMLPaths.GAMEDIR.get(), oldConfig = FMLPaths.CONFIGDIR.get();
        FMLPaths.GAMEDIR.set(gameDir);
        FMLPaths.CONFIGDIR.set(Files.createDirectories(gameDir.resolve("config")));
        try {
            EventBus modBus = new EventBus();
            // Only MOD-bus subscribers get the client setup event; FORGE-bus ones are left out.
            for (Class<?> c : Loader.subscribers) if (c.getAnnotation(Mod.EventBusSubscriber.class).bus() == Mod.EventBusSubscriber.Bus.MOD) modBus.register(c);
            FMLClientSetupEvent event = new FMLClientSetupEvent();
            modBus.post(event);
            // Work the handlers queued with the event runs only here, after the post, as the
            // loader would do.
            event.runQueuedWork();
        } finally { FMLPaths.GAMEDIR.set(oldGame); FMLPaths.CONFIGDIR.set(oldConfig); }
    }

    static List<String> servers(Path gameDir) throws Exception {
        // Each entry of the servers list, read as compound tags (type 10), becomes name@ip in file
        // order.
        return NbtIo.m_128953_(gameDir.resolve("servers.dat").toFile()).m_128437_("servers", 10).stream().map(t -> ((CompoundTag) t).m_128461_("name") + "@" + ((CompoundTag) t).m_128461_("ip")).toList();
    }

    @Test
    void clientSetupBindsScreenRegistersRenderersAndWritesFiles() throws Exception {
        // The affinity screen binding is removed first, so opening the screen below proves this
        // setup put it back.
        MenuScreens.SCREENS.remove(MenuInit.AFFINITY_TABLE.get());
        Path game = dir.resolve("game");
        clientSetup(game);
        // A folder with no servers.dat gets exactly one entry.
        assertEquals(List.of("ExampleNet (Auto added)@203.0.113.10"), servers(game));
        // The mod's config file is written with its placeholder client id.
        assertTrue(Files.readString(game.resolve("config/sdrp-common.json")).contains("\"clientId\": YOUR_DISCORD_CLIENT_ID"));
        // Renderers (at boot): Enia, Yura, Silas, three traders, Samsara and the affinity table.
        assertEquals(8, Loader.renderers.stream().filter(r -> r.getClass().getName().startsWith("com.u888.spireofechoes.client.")).count());
        ServerPlayer p = player(start("screen"), "Smith");
        // The table goes right under the player's start position, within reach of the right-click.
        BlockPos pos = new BlockPos(-110, 79, -120);
        p.m_9236_().m_7731_(pos, BlockInit.AFFINITY_TABLE.get().m_49966_(), 3);
        Host.rightClickBlock(p, pos);
        assertInstanceOf(SpireAffinityTableScreen.class, Minecraft.m_91087_().f_91080_);
    }

    // J35 rules: the servers.dat entry is added once (an old address updated, other servers kept); the modpack's sdrp-common.json is kept, a default one replaced.
    @Test
    void serverEntryAddedOnceAndSdrpConfigKept() throws Exception {
        Path game = dir.resolve("old"), sdrp = game.resolve("config/sdrp-common.json");
        Files.createDirectories(sdrp.getParent());
        ListTag list = new ListTag();
        // Seeds servers.dat with an unrelated server and the mod's entry under an older address.
        for (String s : List.of("Home@10.0.0.1", "ExampleNet (Auto added)@198.51.100.7")) { CompoundTag e = new CompoundTag(); e.m_128359_("name", s.split("@")[0]); e.m_128359_("ip", s.split("@")[1]); list.add(e); }
        CompoundTag root = new CompoundTag();
        root.m_128365_("servers", list);
        NbtIo.m_128955_(root, game.resolve("servers.dat").toFile());
        Files.writeString(sdrp, "{ \"clientId\": YOUR_DISCORD_CLIENT_ID, \"mine\": 1 }");
        clientSetup(game);
        // Running twice shows the entry is not duplicated and the other server not dropped, with
        // file order kept and the address updated.
        clientSetup(game);
        assertEquals(List.of("Home@10.0.0.1", "ExampleNet (Auto added)@203.0.113.10"), servers(game));
        // A file still holding the placeholder is left exactly as it was, extra field included.
        assertEquals("{ \"clientId\": YOUR_DISCORD_CLIENT_ID, \"mine\": 1 }", Files.readString(sdrp));
        // A file whose client id was changed is rewritten with the placeholder.
        Files.writeString(sdrp, "{ \"clientId\": 42 }");
        clientSetup(game);
        assertTrue(Files.readString(sdrp).contains("YOUR_DISCORD_CLIENT_ID"));
    }

    // J5: on TALK_TO_ENIA, Enia's key choice finishes it, starts KILL_WRAITHON and gives a sealed key.
    @Test
    void eniaGivesSealedKeyOnHerQuest() {
        ServerPlayer p = player(start("enia"), "Quester");
        TALK_TO_ENIA.start(p, true);
        SpireGuideEntity enia = spawn(p, EntityInit.SPIRE_GUIDE.get());
        // Three picks pass the key choice, after which the guide's name reads Enia and the
        // player's EniaState is 2.
        assertEquals("dialogue.spireofechoes.enia.reveal", talk(p, enia, 3));
        assertTrue(TALK_TO_ENIA.isFinished(p) && current(p, KILL_WRAITHON));
        // The key is owned by the player and sealed.
        assertEquals("Quester_9 1", key(p));
        assertTrue(said(p).contains("spireofechoes.message.enia_gave_key"));
        assertEquals("Enia", enia.m_7755_().getString());
        assertEquals(2, p.getPersistentData().m_128451_("SpireOfEchoes_EniaState"));
    }

    // J5 rule: off the quest a proof of adventure is traded for a key; without one, a message and nothing else.
    @Test
    void eniaTradesProofForKeyOffQuest() {
        MinecraftServer server = start("proof");
        Item proof = ForgeRegistries.ITEMS.getValue(new ResourceLocation("tcrcore", "proof_of_adventure"));
        ServerPlayer poor = player(server, "NoProof");
        SpireGuideEntity enia = spawn(poor, EntityInit.SPIRE_GUIDE.get());
        // Without a proof the talk gives no key and sends only the no_proof line.
        talk(poor, enia, 3);
        assertNull(key(poor));
        assertEquals(List.of("dialogue.spireofechoes.enia.no_proof"), said(poor));
        ServerPlayer p = player(server, "Proven");
        // With two proofs, one is taken for the key and one remains.
        p.m_150109_().m_36054_(new ItemStack(proof, 2));
        talk(p, enia, 3);
        assertEquals(1, count(p, proof));
        assertEquals("Proven_9 1", key(p));
        assertEquals("Enia", enia.m_7755_().getString());
    }

    // J6: on TALK_TO_YURA, "survive" finishes it and starts ENTER_SPIRE and TCR's Chronos talk (redirected to the pre-sediment talk).
    @Test
    void yuraSurviveAdvancesStoryOnlyOnHerQuest() {
        MinecraftServer server = start("yura");
        ServerPlayer p = player(server, "Survivor");
        TALK_TO_YURA.start(p, true);
        Npc2Entity yura = spawn(p, EntityInit.NPC2.get());
        // Seven picks end the talk: TALK_TO_YURA finishes, ENTER_SPIRE is added and the
        // pre-sediment Chronos talk becomes current, with one message.
        assertEquals("dialogue.spireofechoes.yura.line1", talk(p, yura, 7));
        assertTrue(TALK_TO_YURA.isFinished(p));
        assertTrue(TCRQuestManager.hasQuest(p, ENTER_SPIRE));
        assertTrue(current(p, TALK_TO_CHRONOS_PRE_SEDIMENT));
        assertEquals(List.of("spireofechoes.message.yura_complete"), said(p));
        // The same seven picks from a player off the quest change no quest and send nothing.
        ServerPlayer idle = player(server, "Idle");
        talk(idle, yura, 7);
        assertEquals(-1, questId(idle));
        assertFalse(TCRQuestManager.hasQuest(idle, ENTER_SPIRE) || TALK_TO_YURA.isFinished(idle));
        assertEquals(List.of(), said(idle));
    }

    // J30: TCR's quest init adds the 20 DLC quests from 8880; TALK_TO_CHRONOS_9 started early starts the pre-sediment talk instead.
    @Test
    void dlcQuestsRegisteredAndEarlyChronos9Redirected() {
        // Reads ids 8880 to 8899 from TCR's quest map and strips the spireofechoes_ prefix, so
        // count and order are both checked.
        String keys = java.util.stream.IntStream.range(8880, 8900).mapToObj(i -> TCRQuestManager.QUEST_MAP.get(i).getKey().replace("spireofechoes_", "")).collect(Collectors.joining(" "));
        assertEquals("talk_to_chronos_spire1 talk_to_enia kill_wraithon talk_to_yura enter_spire talk_to_chronos_pre_sediment talk_to_aine_intro talk_to_aine_outro open_sediment_rift enter_sediment"
                + " kill_frost_knight kill_bronze_guard kill_phoenix kill_infernal kill_infernal_dragon kill_sandworm kill_underworld_knight kill_kraken kill_qilpoth_1 kill_qilpoth_2", keys);
        // The first Chronos talk tracks 4 above TCR's Chronos Sol block, Enia's talk the lobby,
        // and ENTER_SEDIMENT the rift seal built in the talks test.
        assertEquals(WorldUtils.CHRONOS_SOL_BLOCK_POS.m_6630_(4), TALK_TO_CHRONOS_SPIRE1.getTrackingPos());
        assertEquals(new BlockPos(6354, 74, 5551), TALK_TO_ENIA.getTrackingPos());
        assertEquals(new BlockPos(-106, 80, -126), ENTER_SEDIMENT.getTrackingPos());
        assertEquals(BlockPos.f_121853_, KILL_QILPOTH_2.getTrackingPos());
        ServerPlayer p = player(start("chronos9"), "Early");
        // Started before TALK_TO_CHRONOS_SPIRE1 is finished, TCR's quest is not added and the
        // pre-sediment talk becomes current instead.
        TCRQuests.TALK_TO_CHRONOS_9.start(p, true);
        assertFalse(TCRQuestManager.hasQuest(p, TCRQuests.TALK_TO_CHRONOS_9));
        assertTrue(current(p, TALK_TO_CHRONOS_PRE_SEDIMENT));
        // Once SPIRE1 is finished, the same start goes through.
        TALK_TO_CHRONOS_SPIRE1.finish(p, true);
        TCRQuests.TALK_TO_CHRONOS_9.start(p, true);
        assertTrue(current(p, TCRQuests.TALK_TO_CHRONOS_9));
    }

    // J31, J32: the story through Chronos Sol's choices 8880/8881 and Aine's 8882 (unlock, rift frame, spark), 8883 (boss quests), 8884 (rescue); no DLC quest: their own dialogues.
    @Test
    void chronosSolAndAineTalks() {
        MinecraftServer server = start("talks");
        ServerPlayer p = player(server, "Diver");
        // Both NPCs are TCR entity types looked up by id and spawned beside the player.
        Entity chronos = tcrNpc(p, "chronos_sol"), aine = tcrNpc(p, "aine");
        advance(p, chronos, TALK_TO_CHRONOS_PRE_SEDIMENT, "spireofechoes.dialogue.chronos.pre_sediment1", TALK_TO_AINE_INTRO);
        advance(p, aine, TALK_TO_AINE_INTRO, "spireofechoes.dialogue.aine.intro1", OPEN_SEDIMENT_RIFT);
        // Aine's intro choice tags the player, gives one spark and builds the seal.
        assertTrue(p.m_19880_().contains("sediment_unlocked"));
        assertEquals(1, count(p, ItemInit.SEDIMENT_SPARK.get()));
        BlockPos seal = new BlockPos(-106, 80, -126);
        // The seal block sits at -106, 80, -126, with the block below it and that block's four
        // horizontal neighbours all of one kind.
        assertSame(Blocks.f_50723_, p.m_9236_().m_8055_(seal).m_60734_());
        for (BlockPos b : List.of(seal.m_7918_(0, -1, 0), seal.m_7918_(0, -1, -1), seal.m_7918_(0, -1, 1), seal.m_7918_(1, -1, 0), seal.m_7918_(-1, -1, 0)))
            assertSame(Blocks.f_50080_, p.m_9236_().m_8055_(b).m_60734_(), b.toString());
        advance(p, aine, TALK_TO_AINE_OUTRO, "spireofechoes.dialogue.aine.outro1", TALK_TO_CHRONOS_SPIRE1);
        // The outro adds six boss quests.
        for (Quest q : List.of(KILL_INFERNAL_DRAGON, KILL_SANDWORM, KILL_UNDERWORLD_KNIGHT, KILL_KRAKEN, KILL_QILPOTH_1, KILL_QILPOTH_2)) assertTrue(TCRQuestManager.hasQuest(p, q), q.getKey());
        advance(p, chronos, TALK_TO_CHRONOS_SPIRE1, "spireofechoes.dialogue.chronos.spire1", TALK_TO_ENIA);
        // The rescue tag makes Aine open with her rescue line, and the talk removes the tag.
        p.m_20049_("aine_rescue_pending");
        assertEquals("spireofechoes.dialogue.aine.rescue1", talk(p, aine, 2));
        assertFalse(p.m_19880_().contains("aine_rescue_pending"));
        // Players with no DLC quest get each NPC's own default dialogue and still no quest.
        for (String name : List.of("chronos_sol", "aine")) {
            ServerPlayer idle = player(server, "Idle" + name);
            assertEquals("dialog.tcrcore." + name, talk(idle, name.equals("aine") ? aine : chronos, 1));
            assertEquals(-1, questId(idle));
        }
    }

    // J34: TCR's quest map mark is not sent while other waypoints are; a null combo cause gives null instead of a crash.
    @Test
    void waypointBlockerAndComboFix() {
        ServerPlayer p = player(start("mixins"), "Mapper");
        // A current DLC quest with a tracking position, whose map mark is held back: only the
        // other waypoint's packet is seen.
        TALK_TO_AINE_INTRO.start(p, true);
        XaeroWaypointUtils.sendWaypoint(p, "info.spireofechoes.other", Component.m_237113_("x"), BlockPos.f_121853_, xaero.hud.minimap.waypoint.WaypointColor.GOLD);
        assertEquals(List.of("info.spireofechoes.other"), p.packets.stream().filter(AddXaeroWaypointPacket.class::isInstance).map(w -> ((AddXaeroWaypointPacket) w).name()).toList());
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(p, PlayerPatch.class);
        // A previous cause is set so a null afterwards shows it was overwritten, while the counter
        // still takes the given 2.
        patch.comboCause = "previous";
        BasicAttack.setComboCounterWithEvent(patch, null, 2);
        assertNull(patch.comboCause);
        assertEquals(2, patch.comboCounter);
    }

    // give_key: an operator gives a sealed or unsealed key; refused below op level 2.
    @Test
    void giveKeyCommand() {
        MinecraftServer server = start("givekey");
        ServerPlayer target = player(server, "Target"), op = player(server, "Op"), user = player(server, "User");
        // Level 2 lets the operator run give_key, and the leading slash is accepted.
        op.permissionLevel = 2;
        assertEquals(1, Host.runCommand(op, "/spireofechoes give_key Target_9 sealed"));
        assertEquals("Target_9 1", key(target));
        assertTrue(said(op).contains("spireofechoes.message.key_given"));
        // The inventory is cleared between gives so key() sees only the new key.
        target.m_150109_().m_6211_();
        assertEquals(1, Host.runCommand(op, "/spireofechoes give_key Target_9 unsealed"));
        assertEquals("Target_9 0", key(target));
        target.m_150109_().m_6211_();
        // Without the level the command returns 0, gives nothing and sends one message.
        assertEquals(0, Host.runCommand(user, "/spireofechoes give_key Target_9 sealed"));
        assertNull(key(target));
        assertEquals(1, said(user).size());
    }
}
