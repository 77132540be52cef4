/*
 * Drives a started server through the Sediment dimension's rules and checks what comes out: boss
 * drops, quest completion and chat keys, boss scaling by nearby players, respawn scheduling and
 * arena protection, login waypoints, one-time surface repainting, falling through the floor, tar
 * sinking, the sanctum rift's life cycle, death rescue and where a boss structure may generate.
 * Every test shares one server and the sediment level set in start. To keep entities, drops and
 * blocks apart, each test uses its own coordinates (1000, 2000, 3000 and so on) and player names.
 * Two tests call start again to restart, which replaces both shared fields for every test that
 * runs later.
 */
package com.u888.spireofechoes;

import com.mojang.datafixers.util.Pair;
import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.p1nero.tcrcore.network.packet.clientbound.AddXaeroWaypointPacket;
import com.p1nero.tcrcore.network.packet.clientbound.RemoveXaeroWaypointPacket;
import com.u888.spireofechoes.core.init.BlockInit;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.ModQuests;
import com.u888.spireofechoes.events.SedimentBossRespawnHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import static com.u888.spireofechoes.Checks.*;
import static org.junit.jupiter.api.Assertions.*;

// J24-J28, J33: the Sediment's bosses, quest markers, world, tar, rift and structure rule.
class SedimentTest {
    /**
     * Key of the dimension under test; the sediment field below holds the level fetched for it.
     */
    static final ResourceKey<Level> SEDIMENT = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("spireofechoes", "sediment"));
    /**
     * The sanctum dimension, where the rift is opened and where a locked player is sent by tar.
     */
    static final ResourceKey<Level> SANCTUM = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("tcrcore", "sanctum"));
    /**
     * Static, so JUnit fills it before the BeforeAll method hands it to Host.start.
     */
    @TempDir static java.nio.file.Path dir;
    /**
     * Reassigned on every call to start, so a test that restarts must fetch any other level again
     * from the new server.
     */
    static MinecraftServer server;
    static ServerLevel sediment;

    /**
     * Runs once before the tests; the surface and rift-stop tests call it again to restart the
     * server.
     */
    @BeforeAll
    static void start() { server = Host.start(dir); sediment = server.m_129880_(SEDIMENT); }

    /**
     * The id must name a registered living entity type, or the cast fails; the entity is
     * positioned before it is added, so add-time handlers see its final place.
     */
    static LivingEntity spawn(ServerLevel level, String id, double x, double y, double z) {
        LivingEntity e = (LivingEntity) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)).m_20615_(level);
        e.m_6034_(x, y, z);
        level.m_7967_(e);
        return e;
    }

    /**
     * 100000 damage from a source built with the player as its argument, so the kill can be
     * credited to that player and fire the kill rewards and quest updates checked below.
     */
    static void kill(ServerPlayer by, LivingEntity e) { e.m_6469_(by.m_269291_().m_269075_(by), 100000f); }


    /**
     * Filters on the x distance only, within 5 blocks, and sorts the stack strings so the
     * comparison does not depend on spawn order; a stack of five coins reads "5
     * spireofechoes:silver_coin".
     */
    static List<String> drops(ServerLevel level, double x) {
        return level.entities.stream().filter(e -> e instanceof ItemEntity && Math.abs(e.m_20185_() - x) < 5)
                .map(e -> ((ItemEntity) e).m_32055_().toString()).sorted().toList();
    }

    static BlockState block(ServerLevel level, int x, int y, int z) { return level.m_8055_(new BlockPos(x, y, z)); }

    @Test
    void sedimentBossDropsRewardsFinishesQuestAndCoresAreRefused() {
        // The quest is started before the kill so the kill can finish it; the knight then drops
        // two pouches and five coins near x 1000.
        ServerPlayer p = Host.addPlayer(server, "SedRewards", SEDIMENT, 1000, 64, 0);
        ModQuests.KILL_UNDERWORLD_KNIGHT.start(p, true);
        kill(p, spawn(sediment, "block_factorys_bosses:underworld_knight", 1000, 64, 3));
        assertEquals(List.of("1 spireofechoes:hell_spire_pouch", "1 spireofechoes:hell_spire_pouch", "5 spireofechoes:silver_coin"), drops(sediment, 1000));
        assertTrue(ModQuests.KILL_UNDERWORLD_KNIGHT.isFinished(p));
        assertTrue(said(p).contains("spireofechoes.message.quest_completed"));
        // optional boss (any dimension): its own reward
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        kill(p, spawn(overworld, "qilpoth:boss_1", 1000, 64, 0));
        assertEquals(List.of("1 spireofechoes:grandmasters_gambit"), drops(overworld, 1000));
        // a boss core dropped into the world is refused
        ItemEntity core = new ItemEntity(sediment, 1050, 64, 0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("epic_mobs:frost_core"))));
        // The add returns false and the entity never enters the list, so the core is refused when
        // added rather than removed afterwards.
        assertFalse(sediment.m_7967_(core));
        assertFalse(sediment.entities.contains(core));
    }

    @Test
    void bossScalesWithNearbyPlayers() {
        // Alone, a frost knight keeps 600 max and current health and no scaling warning is sent.
        ServerPlayer alone = Host.addPlayer(server, "SedAlone", SEDIMENT, 2000, 64, 0);
        LivingEntity one = spawn(sediment, "epic_mobs:frost_knight", 2005, 64, 0);
        assertEquals(600, one.m_21233_());
        assertEquals(600, one.m_21223_());
        assertFalse(said(alone).contains("spireofechoes.message.boss_scaling_warning"));

        // Both players stand 5 blocks from the spawn at 2505; with two of them, max health becomes
        // 900, which is 600 × 1.5, matching the warning arguments (2, "1.5") checked below.
        ServerPlayer a = Host.addPlayer(server, "SedDuoA", SEDIMENT, 2500, 64, 0), b = Host.addPlayer(server, "SedDuoB", SEDIMENT, 2510, 64, 0);
        LivingEntity two = spawn(sediment, "epic_mobs:frost_knight", 2505, 64, 0);
        assertEquals(900, two.m_21233_());
        assertEquals(30, two.m_21133_(Attributes.f_22281_));
        assertEquals(30, two.m_21133_(Attributes.f_22284_));
        for (ServerPlayer p : List.of(a, b)) {
            // The warning is found by its key text; orElseThrow fails the test if either player
            // did not receive it.
            Component warning = p.messages.stream().filter(m -> m.getString().equals("spireofechoes.message.boss_scaling_warning")).findFirst().orElseThrow();
            assertEquals(List.of(2, "1.5"), List.of(((TranslatableContents) warning.getContents()).getArgs()));
        }
    }

    @Test
    void deadBossRespawnsAndItsArenaIsProtected() throws Exception {
        ServerPlayer p = Host.addPlayer(server, "SedDigger", SEDIMENT, 3010, 64, 0);
        ScheduledThreadPoolExecutor scheduler = respawnScheduler();
        // Tasks already queued by other tests are snapshotted, so only the task added by this kill
        // is picked out afterwards.
        Set<Runnable> before = new HashSet<>(scheduler.getQueue());
        // Stone near the kraken spawn at 3000 and stone far away at 3100 tell the protected arena
        // apart from open ground.
        for (int x : new int[] { 3005, 3100 }) sediment.m_7731_(new BlockPos(x, 64, 0), Blocks.f_50069_.m_49966_(), 3);
        kill(p, spawn(sediment, "block_factorys_bosses:kraken", 3000, 64, 0));
        // Right after the kill the kraken is gone and not yet replaced.
        assertEquals(List.of(), kraken());
        // A player without permission is refused near the arena and gets a message, yet can still
        // break the far block.
        assertFalse(Host.breakBlock(p, new BlockPos(3005, 64, 0)));
        assertSame(Blocks.f_50069_, block(sediment, 3005, 64, 0).m_60734_());
        assertTrue(said(p).contains("spireofechoes.message.cannot_break_arena"));
        assertTrue(Host.breakBlock(p, new BlockPos(3100, 64, 0)));
        // With permission level 2 the same arena block can be broken.
        p.permissionLevel = 2;
        assertTrue(Host.breakBlock(p, new BlockPos(3005, 64, 0)));
        List<Runnable> queued = scheduler.getQueue().stream().filter(r -> !before.contains(r)).toList();
        assertEquals(1, queued.size());
        queued.get(0).run(); // the task due in 60 s
        // Taken off the queue so the scheduler itself does not run it later and spawn a second
        // kraken.
        scheduler.remove(queued.get(0));
        LivingEntity boss = kraken().get(0);
        // The kraken died at (3000, 64, 0) and comes back at the block centre, 0.5 added on x and
        // z; the spawn block is stored as a packed long under OriginalSpawnPos.
        assertEquals(new Vec3(3000.5, 64, 0.5), boss.m_20182_());
        assertEquals(new BlockPos(3000, 64, 0).asLong(), boss.getPersistentData().m_128454_("OriginalSpawnPos"));
    }

    /**
     * Fetches the kraken type again on each call and matches entity types by identity.
     */
    static List<LivingEntity> kraken() { return sediment.m_6443_(LivingEntity.class, null, e -> e.m_6095_() == ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("block_factorys_bosses:kraken"))); }

    // The respawn is queued 60 s ahead on the handler's own single-thread scheduler (a JDK wrapper around a ScheduledThreadPoolExecutor).
    static ScheduledThreadPoolExecutor respawnScheduler() throws Exception {
        // The handler's private static field holds the wrapper, not the executor itself.
        Field f = SedimentBossRespawnHandler.class.getDeclaredField("SCHEDULER");
        f.setAccessible(true);
        Object wrapper = f.get(null);
        // The wrapper's inner field e is read by its offset through Unsafe; the Field object is
        // used only to get that offset.
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        Field inner = Class.forName("java.util.concurrent.Executors$DelegatedExecutorService").getDeclaredField("e");
        return (ScheduledThreadPoolExecutor) unsafe.getObject(wrapper, unsafe.objectFieldOffset(inner));
    }

    @Test
    void loginInsideSedimentKeepsPlayerAndMarksFourBossesUntilAllAreKilled() {
        // Parallel arrays: index i pairs a structure, the boss killed in it, and the quest for
        // that boss.
        String[] structures = { "epic_mobs:frost_base", "epic_mobs:infernal_arena", "epic_mobs:emerald_fortress", "epic_mobs:bronzer_arena" };
        String[] bosses = { "epic_mobs:frost_knight", "epic_mobs:infernal_fight", "epic_mobs:phoenix_fight", "epic_mobs:bronzer" };
        List<TCRQuestManager.Quest> quests = List.of(ModQuests.KILL_FROST_KNIGHT, ModQuests.KILL_INFERNAL, ModQuests.KILL_PHOENIX, ModQuests.KILL_BRONZE_GUARD);
        // Each start is registered at x = 5000 + 100 i, z = 300 before the player logs in; for
        // example, i = 2 puts emerald_fortress at (5200, 64, 300).
        for (int i = 0; i < 4; i++) {
            ResourceKey<Structure> key = ResourceKey.create(Registries.STRUCTURE, new ResourceLocation(structures[i]));
            Holder<Structure> holder = sediment.registryAccess().registryOrThrow(Registries.STRUCTURE).getHolder(key).orElseThrow();
            sediment.getChunkSource().getGenerator().structureStarts.add(new Pair<>(new BlockPos(5000 + 100 * i, 64, 300), holder));
        }
        // Logging in inside the Sediment keeps the dimension and position, with no reset message.
        ServerPlayer p = Host.addPlayer(server, "SedMarker", SEDIMENT, 5000, 64, 0);
        assertEquals(SEDIMENT, p.m_9236_().m_46472_());
        assertEquals(new Vec3(5000, 64, 0), p.m_20182_());
        assertFalse(said(p).contains("message.spireofechoes.session_reset_disconnect"));
        List<String> marks = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            assertTrue(TCRQuestManager.hasQuest(p, quests.get(i)));
            // Waypoint names are the structure id with ':' replaced by '_', so
            // epic_mobs:frost_base becomes spire_mark_epic_mobs_frost_base.
            marks.add("spire_mark_" + structures[i].replace(":", "_"));
            String mark = marks.get(i);
            BlockPos at = new BlockPos(5000 + 100 * i, 64, 300);
            assertTrue(p.packets.stream().anyMatch(o -> o instanceof AddXaeroWaypointPacket w && w.name().equals(mark) && w.pos().equals(at)), mark);
        }
        ModQuests.ENTER_SEDIMENT.start(p, true); // started by the rift's seal
        // ENTER_SEDIMENT stays unfinished until the fourth kill, while each kill finishes only its
        // own boss quest.
        for (int i = 0; i < 4; i++) {
            assertFalse(ModQuests.ENTER_SEDIMENT.isFinished(p));
            kill(p, spawn(sediment, bosses[i], 5000 + 100 * i, 64, 300));
            assertTrue(quests.get(i).isFinished(p));
        }
        // distinct keeps first-seen order, so this checks that every mark was removed, in kill
        // order, even if a removal was sent more than once.
        assertEquals(marks, p.packets.stream().filter(o -> o instanceof RemoveXaeroWaypointPacket).map(o -> ((RemoveXaeroWaypointPacket) o).name()).distinct().toList());
        assertTrue(ModQuests.ENTER_SEDIMENT.isFinished(p));
        assertTrue(TCRQuestManager.hasQuest(p, ModQuests.TALK_TO_AINE_OUTRO));
        assertTrue(said(p).containsAll(List.of("spireofechoes.message.boss_down_updating_map", "spireofechoes.message.aine_calling")));
    }

    @Test
    void sedimentSurfaceIsRepaintedByBiomeOncePerChunkLoad() {
        // Chunk x 100 spans block x 1600 to 1615, so the column at 1600 lies inside it.
        ChunkPos chunk = new ChunkPos(100, 0);
        Holder<Biome> warped = new Holder.Reference<>(ResourceKey.create(Registries.BIOME, new ResourceLocation("warped_forest")), new Biome());
        // Every block of this chunk now reads as warped_forest, which chooses the replacement
        // blocks.
        sediment.biomes.put(chunk.m_45588_(), warped);
        // the chunk as generated, before it loads: grass on dirt on stone, a tuft on top
        sediment.blocks.put(new BlockPos(1600, 61, 0), Blocks.f_50034_.m_49966_());
        sediment.blocks.put(new BlockPos(1600, 60, 0), Blocks.f_50440_.m_49966_());
        for (int y = 57; y < 60; y++) sediment.blocks.put(new BlockPos(1600, y, 0), Blocks.f_50493_.m_49966_());
        sediment.blocks.put(new BlockPos(1600, 56, 0), Blocks.f_50069_.m_49966_());
        // The player's arrival loads the chunk, and one tick is enough for the repaint.
        Host.addPlayer(server, "SedWalker", SEDIMENT, 1600.5, 62, 0.5);
        Host.tick(server, 1);
        // For warped_forest the tuft becomes air, the top block becomes f_50690_, and every layer
        // from 56 to 59, the stone at 56 included, becomes f_50134_.
        assertTrue(block(sediment, 1600, 61, 0).m_60795_());
        assertSame(Blocks.f_50690_, block(sediment, 1600, 60, 0).m_60734_());
        for (int y = 56; y < 60; y++) assertSame(Blocks.f_50134_, block(sediment, 1600, y, 0).m_60734_(), "y=" + y);
        // while the chunk stays loaded it is not repainted again
        sediment.m_7731_(new BlockPos(1600, 60, 0), Blocks.f_50440_.m_49966_(), 3);
        Host.tick(server, 5);
        assertSame(Blocks.f_50440_, block(sediment, 1600, 60, 0).m_60734_());
        // nor when it loads again, nor after a restart: the fixed chunks are saved with the level
        sediment.getChunkSource().unloadAll();
        Host.tick(server, 1);
        assertSame(Blocks.f_50440_, block(sediment, 1600, 60, 0).m_60734_());
        // The restart replaces server and sediment, so the biome and the grass are set again on
        // the new level; the grass still standing after a tick shows the record of repainted
        // chunks outlived the restart.
        start();
        sediment.biomes.put(chunk.m_45588_(), warped);
        sediment.blocks.put(new BlockPos(1600, 60, 0), Blocks.f_50440_.m_49966_());
        Host.addPlayer(server, "SedReturner", SEDIMENT, 1600.5, 62, 0.5);
        Host.tick(server, 1);
        assertSame(Blocks.f_50440_, block(sediment, 1600, 60, 0).m_60734_());
    }

    @Test
    void fallBelowSedimentWrapsToTopKeepingMotionWithoutFallDamage() {
        // The player starts at y = -70, below the floor; one tick moves them to y 320 with x and z
        // unchanged.
        ServerPlayer p = Host.addPlayer(server, "SedFaller", SEDIMENT, 1800, -70, 0);
        Vec3 motion = new Vec3(0.3, -3, 0.1);
        p.m_20256_(motion);
        Host.tick(server, 1);
        assertEquals(new Vec3(1800, 320, 0), p.m_20182_());
        assertEquals(motion, p.m_20184_());
        assertTrue(p.f_19864_);
        // A 40-block fall afterwards returns false and health stays at 20, so the wrap costs no
        // fall damage.
        assertFalse(p.m_142535_(40, 1, p.m_269291_().m_269063_()));
        assertEquals(20, p.m_21223_());
    }

    @Test
    void tarSinksLockedPlayerToSanctumAndUnlockedPlayerToSediment() {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        // The two players stand 10 blocks apart, and tar is set in the block at each one's feet.
        ServerPlayer locked = Host.addPlayer(server, "TarLocked", Level.f_46428_, 6000.5, 64, 0.5);
        ServerPlayer unlocked = Host.addPlayer(server, "TarUnlocked", Level.f_46428_, 6010.5, 64, 0.5);
        unlocked.m_20049_("sediment_unlocked");
        unlocked.m_20049_("tar_contact_shield"); // an earlier contact used up its shield
        for (ServerPlayer p : List.of(locked, unlocked)) overworld.m_7731_(p.m_20183_(), BlockInit.BLACK_TIDE_TAR.get().m_49966_(), 3);
        sediment.m_7731_(new BlockPos(0, 100, 0), Blocks.f_50069_.m_49966_(), 3);
        // After 10 ticks the locked player's shield spares them, while the unlocked player, whose
        // shield is already used, is down 5 health.
        Host.tick(server, 10);
        assertEquals(20, locked.m_21223_());
        assertEquals(15, unlocked.m_21223_());
        // At tick 29 the locked player is still in the overworld, tagged and carrying both
        // effects; tick 30 is when both are moved.
        Host.tick(server, 19);
        assertEquals(Level.f_46428_, locked.m_9236_().m_46472_());
        assertTrue(locked.m_19880_().containsAll(Set.of("tar_contact_shield", "aine_rescue_pending")));
        assertTrue(locked.m_21023_(MobEffects.f_19610_) && locked.m_21023_(MobEffects.f_216964_));
        assertEquals(new Vec3(0.5, 0.8, 0.5), locked.f_19865_);

        // On tick 30 the locked player reaches the sanctum at (-10, 64, 20) at full health and the
        // scold dialogue command runs; the unlocked one lands at y 101.1, 1.1 above the stone at
        // (0, 100, 0).
        Host.tick(server, 1);
        assertEquals(SANCTUM, locked.m_9236_().m_46472_());
        assertEquals(new Vec3(-10, 64, 20), locked.m_20182_());
        assertEquals(20, locked.m_21223_());
        assertTrue(server.m_129892_().history.contains("dialogue open aine_scold @s"));
        assertEquals(SEDIMENT, unlocked.m_9236_().m_46472_());
        assertEquals(new Vec3(0.5, 101.1, 0.5), unlocked.m_20182_());
        assertTrue(unlocked.m_21023_(MobEffects.f_19591_));
        assertTrue(said(unlocked).contains("message.spireofechoes.fall_to_sediment"));
    }

    @Test
    void sparkBreaksSealThenRiftIsBuiltAndRestored() {
        ServerLevel sanctum = server.m_129880_(SANCTUM);
        // The frame is the block under the seal plus its four horizontal neighbours, all at y 79.
        BlockPos seal = new BlockPos(-106, 80, -126);
        List<BlockPos> frame = List.of(new BlockPos(-106, 79, -126), new BlockPos(-106, 79, -127), new BlockPos(-106, 79, -125), new BlockPos(-105, 79, -126), new BlockPos(-107, 79, -126));
        sanctum.m_7731_(seal, Blocks.f_50723_.m_49966_(), 3);
        frame.forEach(pos -> sanctum.m_7731_(pos, Blocks.f_50080_.m_49966_(), 3));
        // Stone where the rift's air goes shows that the rift overwrites it and later restores it.
        sanctum.m_7731_(new BlockPos(-112, 77, -131), Blocks.f_50069_.m_49966_(), 3);
        ServerPlayer p = Host.addPlayer(server, "RiftOpener", SANCTUM, -104, 80, -126);
        ModQuests.OPEN_SEDIMENT_RIFT.start(p, true);

        // With an empty hand the click only sends the need-spark message and the seal stays.
        Host.rightClickBlock(p, seal);
        assertEquals(List.of("spireofechoes.message.seal_need_spark"), said(p));
        assertSame(Blocks.f_50723_, block(sanctum, -106, 80, -126).m_60734_());

        p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ItemInit.SEDIMENT_SPARK.get()));
        Host.rightClickBlock(p, seal);
        assertTrue(said(p).contains("spireofechoes.message.seal_broken"));
        assertTrue(ModQuests.OPEN_SEDIMENT_RIFT.isFinished(p));
        assertTrue(TCRQuestManager.hasQuest(p, ModQuests.ENTER_SEDIMENT));
        assertTrue(sanctum.m_8055_(seal).m_60795_());
        frame.forEach(pos -> assertTrue(sanctum.m_8055_(pos).m_60795_()));
        // the test's template: obsidian at the origin (-112, 76, -131), air above it
        Host.tick(server, 3);
        assertSame(Blocks.f_50080_, block(sanctum, -112, 76, -131).m_60734_());
        assertTrue(block(sanctum, -112, 77, -131).m_60795_());
        // it stays open for 6000 server ticks: they pass as the server's tick event, without ticking every entity each time
        for (int i = 0; i < 6000; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, server));
        assertSame(Blocks.f_50080_, block(sanctum, -112, 76, -131).m_60734_());
        // After those 6000 ticks, three real ticks remove the rift and put back the stone, the
        // seal and all five frame blocks.
        Host.tick(server, 3);
        assertTrue(block(sanctum, -112, 76, -131).m_60795_());
        assertSame(Blocks.f_50069_, block(sanctum, -112, 77, -131).m_60734_());
        assertSame(Blocks.f_50723_, block(sanctum, -106, 80, -126).m_60734_());
        frame.forEach(pos -> assertSame(Blocks.f_50080_, sanctum.m_8055_(pos).m_60734_()));
    }

    @Test
    void riftClosesAtOnceWhenTheServerStops() {
        // Two rounds on successive servers, each with a fresh player name; each opens a rift and
        // checks it was closed by the restart.
        for (int run = 0; run < 2; run++) {
            ServerLevel sanctum = server.m_129880_(SANCTUM);
            sanctum.m_7731_(new BlockPos(-112, 77, -131), Blocks.f_50069_.m_49966_(), 3);
            ServerPlayer p = Host.addPlayer(server, "RiftCloser" + run, SANCTUM, -104, 80, -126);
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ItemInit.SEDIMENT_SPARK.get()));
            // The same seal position as in the previous test, clicked with the spark in hand.
            Host.rightClickBlock(p, new BlockPos(-106, 80, -126));
            Host.tick(server, 3);
            assertSame(Blocks.f_50080_, block(sanctum, -112, 76, -131).m_60734_());
            // the server stops (here, to restart): the rift closes before the world is saved, and the next one opens
            start();
            assertTrue(block(sanctum, -112, 76, -131).m_60795_());
            assertSame(Blocks.f_50069_, block(sanctum, -112, 77, -131).m_60734_());
            assertSame(Blocks.f_50723_, block(sanctum, -106, 80, -126).m_60734_());
        }
    }

    @Test
    void lockedPlayerDyingNearRiftIsRescuedAndTagsSurviveDeath() {
        ServerLevel sanctum = server.m_129880_(SANCTUM);
        // This player has no sediment_unlocked tag, so the 1000 damage below does not kill them.
        ServerPlayer locked = Host.addPlayer(server, "RiftFaller", SANCTUM, -100, 70, -120);
        locked.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ItemInit.SILVER_COIN.get()));
        locked.m_6469_(locked.m_269291_().m_269063_(), 1000);
        assertFalse(locked.m_21224_());
        assertEquals(20, locked.m_21223_());
        assertSame(sanctum, locked.m_9236_());
        // Instead of dying, the player is moved to (-114.5, 80, -125.5) in the sanctum at full
        // health and still holds the coin.
        assertEquals(new Vec3(-114.5, 80, -125.5), locked.m_20182_());
        assertSame(ItemInit.SILVER_COIN.get(), locked.m_21205_().m_41720_()); // nothing dropped
        assertTrue(locked.m_19880_().contains("aine_rescue_pending"));
        assertTrue(said(locked).contains("spireofechoes.message.aine_rescue"));

        // With sediment_unlocked the same damage kills; after a tick the player list holds a new
        // player object for the same id, still carrying both tags.
        ServerPlayer unlocked = Host.addPlayer(server, "RiftDiver", SANCTUM, -100, 70, -120);
        unlocked.m_20049_("sediment_unlocked");
        unlocked.m_20049_("aine_rescue_pending");
        unlocked.m_6469_(unlocked.m_269291_().m_269063_(), 1000);
        assertTrue(unlocked.m_21224_());
        Host.tick(server, 1);
        ServerPlayer respawned = server.m_6846_().m_11259_(unlocked.m_20148_());
        assertNotSame(unlocked, respawned);
        assertTrue(respawned.m_19880_().containsAll(Set.of("sediment_unlocked", "aine_rescue_pending")));
    }

    @Test
    void bossStructuresGenerateOnlyInSedimentInAnyBiome() {
        // In the overworld, with a biome check that accepts everything, generation still yields
        // f_73561_; in the Sediment it generates even though every biome is rejected, so the level
        // decides, not the biome.
        Structure frostBase = server.registryAccess().registryOrThrow(Registries.STRUCTURE).m_7745_(new ResourceLocation("epic_mobs:frost_base"));
        BiomeSource plains = new BiomeSource(Level.PLAINS);
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        // the structure step asks the level's chunk source for its generator state, then generates on the same thread
        overworld.getChunkSource().getGeneratorState();
        assertSame(StructureStart.f_73561_, frostBase.generate(server.registryAccess(), overworld.getChunkSource().getGenerator(), plains, null,
                server.structureManager, 0L, new ChunkPos(0, 0), 0, overworld, biome -> true));
        sediment.getChunkSource().getGeneratorState();
        StructureStart start = frostBase.generate(server.registryAccess(), sediment.getChunkSource().getGenerator(), plains, null,
                server.structureManager, 0L, new ChunkPos(3, 4), 0, sediment, biome -> false);
        assertSame(frostBase, start.structure());
        assertEquals(new ChunkPos(3, 4), start.chunkPos());
    }
}
