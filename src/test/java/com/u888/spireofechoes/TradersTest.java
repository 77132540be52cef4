/*
 * Checks the three Spire traders, their traders.json config, their skins, the alchemy desk decor
 * and the trader mounts against one server started once for the whole class. Garrick is spawned at
 * start and shared by the tests, and his first offer's cost count is the probe for config changes.
 * The config file's content before the tests is kept and written back after every test, then
 * reloaded, so one test's edits cannot reach the next. Other traders are spawned through the same
 * create, place, finalize and add order as the sanctum migration, and menus are opened by a
 * player's right-click.
 */
package com.u888.spireofechoes;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.u888.spireofechoes.config.TraderConfigManager;
import com.u888.spireofechoes.entity.trader.AbstractSpireTrader;
import com.u888.spireofechoes.entity.trader.TraderMountHelper;
import moe.plushie.armourers_workshop.core.skin.SkinLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;
import standin.Loader;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.u888.spireofechoes.core.init.EntityInit.*;
import static com.u888.spireofechoes.core.init.ItemInit.*;
import static com.u888.spireofechoes.Checks.*;
import static org.junit.jupiter.api.Assertions.*;

// J21 traders, J22 trader config, J23 skins and decor, J36 trader mounts.
class TradersTest {
    @TempDir static Path dir;
    static MinecraftServer server;
    static ServerLevel overworld, sanctum;
    static Path config;
    /**
     * Null when no traders.json existed, in which case the restore deletes the file instead of
     * rewriting it.
     */
    static String original;
    /**
     * Spawned at x 0, z 5 and kept for the whole class; garrickPrice reads its offers.
     */
    static AbstractSpireTrader garrick;

    @BeforeAll
    static void start() throws IOException {
        server = Host.start(dir);
        overworld = server.m_129880_(Level.f_46428_);
        sanctum = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("tcrcore", "sanctum")));
        // The file lives under the loader's config directory, not the temp directory.
        config = FMLPaths.CONFIGDIR.get().resolve("spireofechoes/traders.json");
        original = Files.exists(config) ? Files.readString(config) : null;
        garrick = spawn(GARRICK, overworld, 0, 5);
    }

    @AfterEach
    void restoreConfig() throws IOException {
        // Reloading after the restore makes the offers in memory match the file again.
        if (original == null) Files.deleteIfExists(config); else Files.writeString(config, original);
        TraderConfigManager.loadConfig();
    }

    static ServerPlayer player(String name) { return Host.addPlayer(server, name, Level.f_46428_, 0, 64, 0); }

    // As the sanctum migration spawns a trader: created, placed, finalized, added.
    static <T extends AbstractSpireTrader> T spawn(RegistryObject<EntityType<T>> type, ServerLevel level, double x, double z) {
        T trader = type.get().m_20615_(level);
        trader.m_6034_(x, 79, z);
        // The finalize step runs with the COMMAND reason; the skin command and mounts observed in
        // the tests come after it.
        trader.m_6518_(level, level.getCurrentDifficultyAt(trader.m_20183_()), MobSpawnType.COMMAND, null, null);
        level.m_7967_(trader);
        return trader;
    }

    static MerchantMenu open(ServerPlayer player, Entity trader) {
        Host.rightClickEntity(player, trader);
        // The cast fails if the right-click opened anything other than a merchant menu.
        MerchantMenu menu = (MerchantMenu) player.f_36096_;
        // The last packet sent to the player must be the very offers object the menu holds, so
        // opening the menu also sent its offers.
        assertSame(menu.trader.m_6616_(), player.packets.get(player.packets.size() - 1));
        return menu;
    }

    static void assertOffer(MerchantOffer offer, int costCount, Item cost, int resultCount, Item result) {
        // Checks only the first cost and the result, item and count each.
        assertEquals(List.of(cost, costCount, result, resultCount), List.of(offer.costA.m_41720_(), offer.costA.m_41613_(), offer.result.m_41720_(), offer.result.m_41613_()));
    }

    // The payment goes from the hotbar's first slot (menu slot 30) into the first payment slot, by two clicks.
    static void pay(MerchantMenu menu, ServerPlayer player, ItemStack payment) {
        // Overwrites whatever was in the hotbar's first slot.
        player.m_150109_().m_6836_(0, payment);
        menu.m_150399_(30, 0, ClickType.PICKUP, player);
        menu.m_150399_(0, 0, ClickType.PICKUP, player);
    }


    /**
     * Opens a fresh menu on each call, so it reflects the offers currently loaded.
     */
    static int garrickPrice(ServerPlayer player) { return open(player, garrick).trader.m_6616_().get(0).costA.m_41613_(); }

    /**
     * Changes buyA_count of Garrick's first entry in the file only; the new price needs a reload
     * or setup to take effect, and the file must exist.
     */
    static void editGarrickPrice(int count) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(config)).getAsJsonObject();
        root.getAsJsonArray("garrick").get(0).getAsJsonObject().addProperty("buyA_count", count);
        Files.writeString(config, root.toString());
    }

    // The mod's common setup, as the loader runs it at start (queued work included).
    static void runCommonSetup() throws Exception {
        // Reached by reflection because commonSetup is not public; it is invoked on the loaded mod
        // instance.
        Method setup = SpireOfEchoes.class.getDeclaredMethod("commonSetup", FMLCommonSetupEvent.class);
        setup.setAccessible(true);
        FMLCommonSetupEvent event = new FMLCommonSetupEvent();
        setup.invoke(Loader.modInstance, event);
        event.runQueuedWork();
    }

    // J21: a right-click opens the merchant menu with that trader's offers from traders.json.
    @Test
    void eachTraderOpensMerchantMenuWithItsConfigOffers() {
        ServerPlayer player = player("TraderLooker10");
        MerchantOffers g = open(player, garrick).trader.m_6616_();
        MerchantOffers v = open(player, spawn(VESPER, overworld, 3, 5)).trader.m_6616_();
        MerchantOffers a = open(player, spawn(ALDOUS, overworld, 6, 5)).trader.m_6616_();
        // Garrick has 13 offers, Vesper 12 and Aldous 8.
        assertEquals(List.of(13, 12, 8), List.of(g.size(), v.size(), a.size()));
        assertOffer(g.get(0), 2, SILVER_COIN.get(), 1, SMITHING_STONE_1.get());
        assertOffer(v.get(0), 10, SILVER_COIN.get(), 2, GOLD_COIN.get());
        assertOffer(v.get(8), 1, GOLD_COIN.get(), 1, EASY_SPIRE_POUCH.get());
        // Vesper's ninth offer also takes a second payment of 7.
        assertEquals(7, v.get(8).costB.m_41613_());
        assertOffer(a.get(1), 64, GOLD_COIN.get(), 1, SAULOMONK_ESSENCE.get());
    }

    // J21: a trade through the menu.
    @Test
    void tradeNeedsFullPaymentThenGivesItemChangeAndSound() {
        ServerPlayer player = player("TraderPayer10");
        MerchantMenu menu = open(player, garrick);
        int sounds = overworld.sounds.size();
        // One coin against a price of 2: taking the result yields nothing and plays no sound.
        pay(menu, player, new ItemStack(SILVER_COIN.get(), 1));
        menu.m_150399_(2, 0, ClickType.QUICK_MOVE, player);
        assertEquals(0, count(player, SMITHING_STONE_1.get()));
        assertEquals(sounds, overworld.sounds.size());

        // Another two coins join the one still in the payment slot, making 3; the trade takes 2
        // and leaves 1 there.
        pay(menu, player, new ItemStack(SILVER_COIN.get(), 2));
        menu.m_150399_(2, 0, ClickType.QUICK_MOVE, player);
        assertEquals(1, count(player, SMITHING_STONE_1.get()));
        assertEquals(1, menu.m_38853_(0).m_7993_().m_41613_());
        // Exactly one sound is added, at Garrick's block position, with volume 0.6 and pitch 1.0.
        assertEquals(List.of(List.of(garrick.m_20183_(), SoundEvents.f_11671_, SoundSource.NEUTRAL, 0.6F, 1.0F)), overworld.sounds.subList(sounds, overworld.sounds.size()));
    }

    // J21/J23: the skin command once at spawn, naming a skin registered at server start; mounts; no damage.
    @Test
    void tradersSpawnSkinnedInvulnerableAndAldousVesperMounted() {
        // Every command the server dispatches is appended here, so the slice after before holds
        // only this test's commands.
        var history = server.m_129892_().history;
        int before = history.size();
        AbstractSpireTrader g = spawn(GARRICK, overworld, 10, 10), a = spawn(ALDOUS, overworld, 12, 10), v = spawn(VESPER, overworld, 14, 10);
        // Finalizing Garrick a second time must not issue another command: four finalize calls,
        // three commands.
        g.m_6518_(overworld, overworld.getCurrentDifficultyAt(g.m_20183_()), MobSpawnType.COMMAND, null, null);
        List<String> commands = history.subList(before, history.size());
        assertEquals(3, commands.size(), commands.toString());
        for (String command : commands) {
            assertTrue(command.startsWith("data merge entity @s {ForgeCaps:{\"armourers_workshop:entity-skin-provider\""), command);
            // The skin identifier is taken from the command text and must name an outfit skin
            // already known to the skin loader.
            Matcher id = Pattern.compile("Identifier:\"([^\"]+)\"").matcher(command);
            assertTrue(id.find(), command);
            assertEquals("armourers:outfit", SkinLoader.getInstance().skins.get(id.group(1)).type());
        }

        // Mounts appear after one tick: Garrick rides nothing, while Aldous and Vesper ride a
        // horse carrying the marker tag.
        Host.tick(server, 1);
        assertNull(g.m_20202_());
        for (AbstractSpireTrader rider : List.of(a, v)) assertTrue(rider.m_20202_() instanceof Horse h && h.getPersistentData().m_128471_(TraderMountHelper.MOUNT_MARKER_TAG));

        ServerPlayer hitter = player("TraderHitter10");
        // A player's attack leaves Garrick's health at 100.
        hitter.m_5706_(g);
        assertEquals(100, g.m_21223_());
    }

    // J21: position lock in the sanctum, every 100 ticks.
    @Test
    void tradersReturnToTheirSanctumSpot() {
        AbstractSpireTrader g = spawn(GARRICK, sanctum, -240, -120), a = spawn(ALDOUS, sanctum, -105, -35), v = spawn(VESPER, sanctum, -95, -65);
        // Traders placed away from their spots are put back within 100 ticks, each at a fixed
        // position and yaw.
        Host.tick(server, 100);
        assertEquals(List.of(new Vec3(-248.5, 79.0, -130.5), -60.0F), List.of(g.m_20182_(), g.m_146908_()));
        assertEquals(List.of(new Vec3(-115.0, 79.3, -43.5), 180.0F), List.of(a.m_20182_(), a.m_146908_()));
        assertEquals(List.of(new Vec3(-103.9, 79.2, -57.5), 0.0F), List.of(v.m_20182_(), v.m_146908_()));
    }

    // J22: the default traders.json written when missing, then loaded.
    @Test
    void missingTradersJsonIsWrittenAndLoadedAtStart() throws Exception {
        editGarrickPrice(9);
        // Loading the edited file puts a price of 9 in memory before the file is deleted.
        TraderConfigManager.loadConfig();
        Files.delete(config);
        // Setup writes the default file, which contains spireofechoes:rune_hollow, and loads it,
        // so the price returns to the default 2 instead of 9.
        runCommonSetup();
        assertTrue(Files.readString(config).contains("spireofechoes:rune_hollow"));
        assertEquals(2, garrickPrice(player("ConfigLooker10")));
    }

    @Test
    void existingTradersJsonIsKeptAtStart() throws Exception {
        editGarrickPrice(9);
        String edited = Files.readString(config);
        runCommonSetup();
        // An existing file is left byte-for-byte as it was, and its price of 9 is the one loaded.
        assertEquals(edited, Files.readString(config));
        assertEquals(9, garrickPrice(player("ConfigKeeper10")));
    }

    @Test
    void reloadByOperatorRereadsTradersJsonAndIsRefusedWithoutOp() throws IOException {
        ServerPlayer guest = player("ReloadGuest10"), op = player("ReloadOp10");
        op.permissionLevel = 2;
        int price = garrickPrice(guest);
        editGarrickPrice(price + 5);
        // Without operator level the reload returns 0 and the old price stays.
        assertEquals(0, Host.runCommand(guest, "spireofechoes reload"));
        assertEquals(price, garrickPrice(guest));
        assertEquals(1, Host.runCommand(op, "spireofechoes reload"));
        // The operator's last message must contain the literal yenilendi.
        assertTrue(op.messages.get(op.messages.size() - 1).getString().contains("yenilendi"));
        assertEquals(price + 5, garrickPrice(guest));
    }

    static InteractionResult placeDesk(ServerPlayer player, BlockPos floor, int count) {
        // Sets the floor block with update flags 3, then hands the player count desks to
        // right-click onto it.
        overworld.m_7731_(floor, Blocks.f_50069_.m_49966_(), 3);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ALCHEMY_DESK.get(), count));
        return Host.rightClickBlock(player, floor);
    }

    // J23: the alchemy desk item places the decor skin block.
    @Test
    void alchemyDeskPlacesItsSkinBlockAndIsUsedUp() {
        ServerPlayer player = player("DeskPlacer10");
        BlockPos floor = new BlockPos(40, 63, 40);
        placeDesk(player, floor, 2);
        // The block above the floor becomes armourers_workshop:skinnable, and one desk is used up.
        assertSame(ForgeRegistries.BLOCKS.getValue(new ResourceLocation("armourers_workshop", "skinnable")), overworld.m_8055_(floor.m_7494_()).m_60734_());
        assertEquals(1, player.m_21205_().m_41613_());
    }

    @Test
    void alchemyDeskKeptInCreativeAndRefusedOnOccupiedSpot() {
        ServerPlayer builder = player("DeskBuilder10");
        builder.m_143403_(GameType.CREATIVE);
        BlockPos floor = new BlockPos(44, 63, 40);
        placeDesk(builder, floor, 2);
        // In creative the desk is placed but the stack keeps both items.
        assertFalse(overworld.m_8055_(floor.m_7494_()).m_60795_());
        assertEquals(2, builder.m_21205_().m_41613_());

        ServerPlayer player = player("DeskBlocked10");
        BlockPos blocked = new BlockPos(48, 63, 40);
        overworld.m_7731_(blocked.m_7494_(), Blocks.f_50069_.m_49966_(), 3);
        // With the spot above the floor already filled, placement returns FAIL, the block stays,
        // and no desk is used.
        assertEquals(InteractionResult.FAIL, placeDesk(player, blocked, 2));
        assertSame(Blocks.f_50069_, overworld.m_8055_(blocked.m_7494_()).m_60734_());
        assertEquals(2, player.m_21205_().m_41613_());
    }

    // J36: a marked trader mount is neither hurt nor killed; a plain horse is.
    @Test
    void markedMountShrugsOffHurtAndDeathUnmarkedHorseDoesNot() {
        ServerPlayer hitter = player("MountHitter10");
        hitter.m_143403_(GameType.CREATIVE);
        AbstractSpireTrader aldous = spawn(ALDOUS, overworld, 30, 30);
        Host.tick(server, 1);
        // Aldous's horse exists only after the tick; the plain horse is spawned 4 blocks away for
        // comparison.
        Horse mount = (Horse) aldous.m_20202_(), plain = EntityType.f_20457_.m_20615_(overworld);
        plain.m_6034_(34, 64, 30);
        overworld.m_7967_(plain);
        float health = mount.m_21223_();
        // hurt returns false for the marked mount and its health is unchanged, while the plain
        // horse takes the 100-point hit and is removed.
        assertFalse(mount.m_6469_(hitter.m_269291_().m_269075_(hitter), 100));
        assertTrue(plain.m_6469_(hitter.m_269291_().m_269075_(hitter), 100));
        assertEquals(health, mount.m_21223_());
        assertTrue(plain.m_213877_());
        // Calling the death handler directly neither removes the marked mount nor unseats Aldous.
        mount.m_6667_(hitter.m_269291_().m_269075_(hitter));
        assertFalse(mount.m_213877_());
        assertSame(mount, aldous.m_20202_());
    }
}
