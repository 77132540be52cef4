/*
 * Exercises the mod's affinity table, weapon upgrade damage, items and two operator commands on
 * one server that start() launches once. Each test takes fresh players from player(), each set 40
 * blocks further along x than the last, so tables, drops and horses of different tests stay apart.
 * Table tests use atTable(), which places and opens a table beside the player; put() then clicks
 * stacks in from the first hotbar slot. Slot 6 shows the result, and costLines() reads what the
 * screen draws. Command tests set a permission level, then check the return code, the static
 * tracker flag and the exported file.
 */
package com.u888.spireofechoes;

import com.u888.spireofechoes.client.SpireAffinityTableScreen;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.events.CommandEventHandler;
import com.u888.spireofechoes.item.SpireArtifactItem;
import com.u888.spireofechoes.menu.SpireAffinityTableMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;
import top.theillusivec4.curios.api.CuriosApi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

// Issue 11: the affinity table (J19), weapon upgrades (J20), the items (J29) and the animtracker / export_inv commands.
class UpgradesAndItemsTest {
    /**
     * JUnit fills this static field once for the whole class, so the single server started in
     * start() keeps its world files here for every test.
     */
    @TempDir static Path dir;
    static MinecraftServer server;
    static ServerLevel overworld;
    /**
     * Running x offset for player(). It grows by 40 per player and is never reset, so no test may
     * rely on its absolute value, only on players being apart.
     */
    static int next;

    /**
     * Runs once before any test. Every test shares this server and overworld, so what one test
     * leaves behind, such as placed tables or spawned horses, stays visible to later ones.
     */
    @BeforeAll
    static void start() { server = Host.start(dir); overworld = server.m_129880_(Level.f_46428_); }

    // A fresh player standing alone at its own spot of the overworld.
    static ServerPlayer player(String name) { next += 40; return Host.addPlayer(server, "u11" + name, Level.f_46428_, next + 0.5, 64, 0.5); }

    /**
     * item.get() needs the mod's items registered, so this belongs inside tests, after start(),
     * and not in static initialisers.
     */
    static ItemStack stack(RegistryObject<Item> item, int count) { return new ItemStack(item.get(), count); }

    /**
     * Builds a Seiran stack. A level of 0 writes no SpireUpgradeLevel entry and a null rune writes
     * no SpireRuneType entry, so weapon(0, null) carries neither.
     */
    static ItemStack weapon(int level, String rune) {
        ItemStack s = stack(ItemInit.SEIRAN, 1);
        if (level > 0) s.m_41784_().m_128405_("SpireUpgradeLevel", level);
        if (rune != null) s.m_41784_().m_128359_("SpireRuneType", rune);
        return s;
    }

    // Places an affinity table beside the player (the block item, right-click on the ground) and right-clicks it open.
    static SpireAffinityTableMenu openTable(ServerPlayer p, ItemStack tableItem) {
        // The table goes one block along x from the player's block, at y 64 and z 0. The int cast
        // truncates, so a player at x = 40.5 gets a table at x = 41. table() recomputes the same
        // spot, so both assume the player has not moved.
        BlockPos pos = new BlockPos((int) p.m_20185_() + 1, 64, 0);
        p.m_8061_(EquipmentSlot.MAINHAND, tableItem);
        // The first right-click uses the held block item to place the table at pos. The second
        // hits the placed block and opens its menu. Without both, the cast below throws.
        Host.rightClickBlock(p, pos);
        Host.rightClickBlock(p, pos);
        // The same menu object that menu(p) reads later.
        return (SpireAffinityTableMenu) p.f_36096_;
    }

    // A fresh player places and opens a table, then clicks the given stacks onto slots 0, 1, 2, ... (null leaves a slot empty).
    static ServerPlayer atTable(String name, ItemStack... slots) {
        ServerPlayer p = player(name);
        openTable(p, stack(ItemInit.AFFINITY_TABLE, 1));
        // Array index i goes to table slot i. A null entry skips its slot so later entries keep
        // their places. Stacks that put() returns as refused are ignored here.
        for (int i = 0; i < slots.length; i++) if (slots[i] != null) put(p, i, slots[i]);
        return p;
    }

    /**
     * The cast throws if the player's open menu is no longer the table.
     */
    static SpireAffinityTableMenu menu(ServerPlayer p) { return (SpireAffinityTableMenu) p.f_36096_; }

    /**
     * Finds the table at the spot openTable() used. This is only right while the player stays
     * where player() put them.
     */
    static BlockEntity table(ServerPlayer p) { return overworld.m_7702_(new BlockPos((int) p.m_20185_() + 1, 64, 0)); }

    // Picks the stack up from the first hotbar slot and clicks it onto a table slot; what the slot refuses goes back.
    static ItemStack put(ServerPlayer p, int slot, ItemStack stack) {
        AbstractContainerMenu m = p.f_36096_;
        // Inventory slot 0 is overwritten, so whatever was there is lost.
        p.m_150109_().m_6836_(0, stack);
        // In this menu, slots 0 to 6 are the table, 7 to 33 the main inventory and 34 onward the
        // hotbar, so 34 is inventory slot 0. Clicking it picks the stack onto the cursor.
        m.m_150399_(34, 0, ClickType.PICKUP, p);
        // If the table slot refuses the stack, the cursor keeps it.
        m.m_150399_(slot, 0, ClickType.PICKUP, p);
        // Copied first, because putting the stack back changes what is carried.
        ItemStack left = m.getCarried().m_41777_();
        // Anything still carried goes back into the now empty hotbar slot, so the cursor is clear
        // for the next put().
        if (!left.m_41619_()) m.m_150399_(34, 0, ClickType.PICKUP, p);
        return left;
    }

    // The cost lines the open table screen draws.
    static List<String> costLines() {
        // This GuiGraphics records each string drawn into it in drawn, which the filter below
        // reads.
        GuiGraphics g = new GuiGraphics();
        // Draws whatever screen the client currently shows. The result only means something while
        // that is the table screen, as the first table test asserts.
        Minecraft.m_91087_().f_91080_.m_88315_(g, 0, 0, 0);
        // Keeps only strings containing " coin". An empty list means no cost line was drawn.
        return g.drawn.stream().filter(s -> s.contains(" coin")).toList();
    }

    static int level(ItemStack s) { return s.m_41784_().m_128451_("SpireUpgradeLevel"); }

    /**
     * Translatable lines give their key and other lines their plain text, so tests compare keys
     * rather than translated text.
     */
    static String key(Component c) { return c.getContents() instanceof TranslatableContents t ? t.getKey() : c.getString(); }

    /**
     * The cast throws on a literal line, and the index fails on a line with no arguments.
     */
    static Object arg(Component c) { return ((TranslatableContents) c.getContents()).getArgs()[0]; }

    static List<String> keys(List<Component> lines) { return lines.stream().map(UpgradesAndItemsTest::key).toList(); }

    static int count(ServerPlayer p, RegistryObject<Item> item) { return Checks.count(p, item.get()); }

    // --- J19: affinity table ---

    @Test
    void tableUpgradesAWeaponAndGivesChange() {
        // Slot layout for all table tests: 0 weapon, 1 rune, 2 and 3 stones, 4 silver, 5 gold, 6
        // result. Here 12 level-1 stones, 3 silver and 10 gold go in around a plain Seiran.
        ServerPlayer p = atTable("smith", weapon(0, null), null, stack(ItemInit.SMITHING_STONE_1, 12), null, stack(ItemInit.SILVER_COIN, 3), stack(ItemInit.GOLD_COIN, 10));
        SpireAffinityTableMenu menu = menu(p);
        assertInstanceOf(SpireAffinityTableScreen.class, Minecraft.m_91087_().f_91080_);
        assertEquals(1, level(menu.m_38853_(6).m_7993_()));
        // The trailing colour is the only difference from the unaffordable case in
        // tooFewStonesOrCoinsGiveNoResult, where the same line ends in red.
        assertEquals(List.of("string - 10 gold coin 10,105 #55ff55"), costLines());

        // Taking the result pays for it. The weapon slot clears, 10 of the 12 stones and all 10
        // gold go, and slot 4 ends with 3 silver. 10 gold and 3 silver counting as 53 means one
        // gold coin counts as 5 silver.
        menu.m_150399_(6, 0, ClickType.PICKUP, p);
        assertSame(ItemInit.SEIRAN.get(), menu.getCarried().m_41720_());
        assertEquals(1, level(menu.getCarried()));
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
        assertEquals(2, menu.m_38853_(2).m_7993_().m_41613_());
        assertEquals(3, menu.m_38853_(4).m_7993_().m_41613_(), "53 silver paid for 50: 3 back");
        assertTrue(menu.m_38853_(5).m_7993_().m_41619_());
    }

    @Test
    void eachSlotRefusesTheWrongItem() {
        ServerPlayer p = atTable("picky");
        // Entry i is tried on slot i, and each belongs elsewhere. For example, a stone goes on the
        // weapon slot, gold on the silver slot 4, silver on the gold slot 5 and a stone on the
        // result slot 6.
        ItemStack[] wrong = { stack(ItemInit.SMITHING_STONE_1, 1), weapon(0, null), stack(ItemInit.SILVER_COIN, 1), stack(ItemInit.RUNE_KEEN, 1),
            stack(ItemInit.GOLD_COIN, 1), stack(ItemInit.SILVER_COIN, 1), stack(ItemInit.SMITHING_STONE_1, 1) };
        for (int slot = 0; slot < wrong.length; slot++) assertFalse(put(p, slot, wrong[slot]).m_41619_(), "slot " + slot);
        // Every stack came back to the player, so the table, cast to Container, must report
        // nothing held.
        assertTrue(((Container) table(p)).m_7983_());
    }

    @Test
    void tooFewStonesOrCoinsGiveNoResult() {
        // 9 stones is one short of the 10 a plain weapon's first level took in
        // tableUpgradesAWeaponAndGivesChange, and 49 silver is one short of 50.
        ServerPlayer p = atTable("poor", weapon(0, null), null, stack(ItemInit.SMITHING_STONE_1, 9), null, stack(ItemInit.SILVER_COIN, 49));
        SpireAffinityTableMenu menu = menu(p);
        assertTrue(menu.m_38853_(6).m_7993_().m_41619_(), "9 of 10 stones");
        // With too few stones, no cost line is drawn at all.
        assertEquals(List.of(), costLines());
        // 10 more level-1 stones in slot 3 take stones out of the way, leaving only the silver
        // short. The cost line now appears, in red.
        put(p, 3, stack(ItemInit.SMITHING_STONE_1, 10));
        assertTrue(menu.m_38853_(6).m_7993_().m_41619_(), "49 of 50 silver");
        assertEquals(List.of("string - 10 gold coin 10,105 #ff5555"), costLines());
        // a rune and coins with no weapon give nothing, and the shared empty stack gets no tag
        assertTrue(menu(atTable("unarmed", null, stack(ItemInit.RUNE_KEEN, 1), null, null, null, stack(ItemInit.GOLD_COIN, 10))).m_38853_(6).m_7993_().m_41619_());
        assertNull(ItemStack.f_41583_.m_41783_());
    }

    @Test
    void runeUpgradeSetsTheAffinityAndUsesOneRune() {
        // A level-2 weapon, two keen runes and 10 gold, with no stones or silver, so the rune
        // alone decides the result.
        ServerPlayer p = atTable("runic", weapon(2, null), stack(ItemInit.RUNE_KEEN, 2), null, null, null, stack(ItemInit.GOLD_COIN, 10));
        SpireAffinityTableMenu menu = menu(p);
        ItemStack result = menu.m_38853_(6).m_7993_();
        assertEquals("keen", result.m_41783_().m_128461_("SpireRuneType"));
        assertEquals(2, level(result), "no stones: the level stays");
        menu.m_150399_(6, 0, ClickType.PICKUP, p);
        // Taking the result uses one of the two runes and empties the gold slot.
        assertEquals(1, menu.m_38853_(1).m_7993_().m_41613_());
        assertTrue(menu.m_38853_(5).m_7993_().m_41619_());
    }

    @Test
    void maxedWeaponGivesNoResult() {
        // Even with level-6 and level-7 stones and 64 silver, a level-7 weapon gets no result, and
        // the menu reports a silver cost of 0.
        SpireAffinityTableMenu menu = menu(atTable("maxed", weapon(7, null), null, stack(ItemInit.SMITHING_STONE_6, 10), stack(ItemInit.SMITHING_STONE_7, 10), stack(ItemInit.SILVER_COIN, 64)));
        assertTrue(menu.m_38853_(6).m_7993_().m_41619_());
        assertEquals(0, menu.getActiveTotalSilverCost());
    }

    @Test
    void shiftClickRoutesEachItemToItsSlot() {
        ServerPlayer p = atTable("shifty");
        SpireAffinityTableMenu menu = menu(p);
        ItemStack[] items = { weapon(0, null), stack(ItemInit.RUNE_BLOOD, 1), stack(ItemInit.SMITHING_STONE_1, 5), stack(ItemInit.SMITHING_STONE_2, 5),
            stack(ItemInit.SILVER_COIN, 7), stack(ItemInit.GOLD_COIN, 4) };
        // Item i goes into inventory slot 9 + i, the first main-inventory row, which this menu
        // shows as slot 7 + i.
        for (int i = 0; i < items.length; i++) p.m_150109_().m_6836_(9 + i, items[i].m_41777_());
        // Each quick-move must land the item in the table slot with its own index, so the array
        // order is the slot layout.
        for (int i = 0; i < items.length; i++) menu.m_150399_(7 + i, 0, ClickType.QUICK_MOVE, p);
        // toString is compared because ItemStack has no value equality. It shows count and item,
        // which is enough here.
        for (int i = 0; i < items.length; i++) assertEquals(items[i].toString(), menu.m_38853_(i).m_7993_().toString(), "slot " + i);

        p.m_150109_().m_6836_(20, stack(ItemInit.SEDIMENT_CORE, 1));
        // Inventory slot 20 is menu slot 18 (7 + 11). The core fits no table slot, so quick-move
        // sends it from the main inventory to the hotbar instead.
        menu.m_150399_(7 + 11, 0, ClickType.QUICK_MOVE, p);
        assertTrue(p.m_150109_().f_35974_.subList(0, 9).stream().anyMatch(s -> s.m_150930_(ItemInit.SEDIMENT_CORE.get())), "main inventory -> hotbar");
        // Quick-moving table slot 0 sends the weapon back to the player's inventory.
        menu.m_150399_(0, 0, ClickType.QUICK_MOVE, p);
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
        assertEquals(1, count(p, ItemInit.SEIRAN), "table -> inventory");
    }

    @Test
    void tableKeepsItsItemsThroughSaveAndLoad() {
        ServerPlayer p = atTable("keeper", weapon(3, "heavy"), null, null, null, stack(ItemInit.SILVER_COIN, 20));
        ItemStack picked = stack(ItemInit.AFFINITY_TABLE, 1);
        // Placing a block item that carries BlockEntityTag loads that data into the new block
        // entity, so the second table starts with the first one's contents.
        picked.m_41784_().m_128365_("BlockEntityTag", table(p).m_187482_());

        // A second player stands 40 blocks further along x, away from the first table.
        ServerPlayer q = player("keeper2");
        SpireAffinityTableMenu menu = openTable(q, picked);
        assertEquals(3, level(menu.m_38853_(0).m_7993_()));
        assertEquals("heavy", menu.m_38853_(0).m_7993_().m_41783_().m_128461_("SpireRuneType"));
        assertEquals(20, menu.m_38853_(4).m_7993_().m_41613_());
        // breaking the table drops what it holds
        BlockPos pos = new BlockPos((int) q.m_20185_() + 1, 64, 0);
        Host.breakBlock(q, pos);
        // Drops are gathered from the broken block's own box and sorted as text, so their order
        // does not matter. toString shows only count and item, so the weapon's level and rune are
        // not checked here.
        assertEquals(List.of("1 spireofechoes:seiran", "20 spireofechoes:silver_coin"), overworld.m_45976_(ItemEntity.class, new AABB(pos)).stream().map(e -> e.m_32055_().toString()).sorted().toList());
    }

    // --- J20: weapon upgrades ---

    // A direct hit by the player on a fresh horse (53 health) for the given base damage; returns the damage dealt.
    static float hit(ServerPlayer p, ItemStack weapon, float amount) {
        p.m_8061_(EquipmentSlot.MAINHAND, weapon);
        // A new horse for each call, so damage from earlier hits never adds up.
        Horse horse = EntityType.f_20457_.m_20615_(overworld);
        horse.m_6034_(p.m_20185_(), 64, 3);
        overworld.m_7967_(horse);
        // A player-attack damage source from p, so the held weapon's upgrade and rune apply.
        // amount is the base before them.
        horse.m_6469_(p.m_269291_().m_269075_(p), amount);
        // Damage dealt is max health minus health left. A hit of 53 or more would read as exactly
        // 53, since health stops at 0.
        return horse.m_21233_() - horse.m_21223_();
    }

    @Test
    void upgradedWeaponTooltipAndHit() {
        ServerPlayer p = player("fighter");
        ItemStack sword = weapon(2, "keen");
        List<String> lines = sword.getTooltipLines(p, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
        // Lines go through getString, so the name line keeps the untranslated item key while the
        // enhancement lines are literal text.
        assertEquals(List.of("Keen item.spireofechoes.seiran +2", "", "◆ Spire Enhancements", "  +10% Base Damage (Upgrade)", "  -15% Base Damage (Rune Penalty)",
            "  +7.2 Dynamic Scaling Damage", "", "item.spireofechoes.rune_keen Affinity"), lines);
        // 10 x (1 + 2 x 5% - 15%) + attack speed 4 x 1.5 x (1 + 2 x 10%)
        assertEquals(16.7f, hit(p, sword, 10), 1e-4);
        // Level 3 with no rune gives 10 x (1 + 3 x 5%) = 11.5. There is no speed-based part, which
        // only shows up with the rune.
        assertEquals(11.5f, hit(p, weapon(3, null), 10), 1e-4);
        // A plain Seiran deals exactly the base 10.
        assertEquals(10f, hit(p, stack(ItemInit.SEIRAN, 1), 10), 1e-4);
    }

    @Test
    void runeBonusIsCappedAtTen() {
        // Level 7 adds 7 x 5% = 35% and keen takes 15%, leaving the 1.2 multiplier. The speed
        // part's 1.7 is 1 + 7 x 10%.
        ServerPlayer p = player("capped");
        // 10 x 1.2 + min(4 x 1.5 x 1.7 = 10.2, 10)
        assertEquals(22f, hit(p, weapon(7, "keen"), 10), 1e-4);
    }

    // --- J29: items ---

    @Test
    void monsterEssenceAddsKills() {
        ServerPlayer p = player("hunter");
        // Two essences in hand, so exactly one must be used.
        p.m_8061_(EquipmentSlot.MAINHAND, stack(ItemInit.SAULOMONK_ESSENCE, 2));
        Host.useItem(p, InteractionHand.MAIN_HAND);
        EntityType<?> monk = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("wom:saulomonk"));
        // One use adds 10 to the player's stat for the monk entity type looked up by id.
        assertEquals(10, p.stats.get(Stats.f_12986_.m_12902_(monk)));
        assertEquals(1, p.m_21205_().m_41613_());
        assertEquals("message.spireofechoes.essence_consumed", keys(p.messages).get(0));
    }

    @Test
    void sedimentCoreWorksOnce() {
        ServerPlayer p = player("core");
        // Health is set low first, so reading 22 afterwards shows the core refills health as well
        // as raising the maximum.
        p.m_21153_(5);
        p.m_8061_(EquipmentSlot.MAINHAND, stack(ItemInit.SEDIMENT_CORE, 1));
        Host.useItem(p, InteractionHand.MAIN_HAND);
        assertEquals(22, p.m_21233_());
        assertEquals(22, p.m_21223_());
        assertEquals(17, p.m_21133_(SpireArtifactItem.getEpicFightAttribute("max_stamina")));
        assertTrue(p.m_21205_().m_41619_());

        // A second core must be refused: it stays in hand, max health stays 22, and a limit
        // message follows the first use message.
        p.m_8061_(EquipmentSlot.MAINHAND, stack(ItemInit.SEDIMENT_CORE, 1));
        Host.useItem(p, InteractionHand.MAIN_HAND);
        assertEquals(1, p.m_21205_().m_41613_(), "second core not consumed");
        assertEquals(22, p.m_21233_());
        assertEquals(List.of("spireofechoes.message.sediment_core_use", "spireofechoes.message.sediment_core_limit"), keys(p.messages));
    }

    @Test
    void eachPouchGivesItsTiersRewards() {
        // pouch -> {gold, silver, stones, lowest stone, highest stone, runes}
        Map<RegistryObject<Item>, int[]> tiers = Map.of(ItemInit.EASY_SPIRE_POUCH, new int[]{2, 8, 2, 1, 2, 0}, ItemInit.NORMAL_SPIRE_POUCH, new int[]{4, 16, 3, 2, 4, 1},
            ItemInit.HARD_SPIRE_POUCH, new int[]{8, 32, 4, 3, 6, 1}, ItemInit.HELL_SPIRE_POUCH, new int[]{16, 64, 5, 5, 7, 2});
        List<RegistryObject<Item>> stones = List.of(ItemInit.SMITHING_STONE_1, ItemInit.SMITHING_STONE_2, ItemInit.SMITHING_STONE_3, ItemInit.SMITHING_STONE_4,
            ItemInit.SMITHING_STONE_5, ItemInit.SMITHING_STONE_6, ItemInit.SMITHING_STONE_7);
        List<RegistryObject<Item>> runes = List.of(ItemInit.RUNE_HEAVY, ItemInit.RUNE_KEEN, ItemInit.RUNE_QUALITY, ItemInit.RUNE_MAGIC, ItemInit.RUNE_BLOOD, ItemInit.RUNE_HOLLOW);
        // Map.of has no fixed order, so each pouch gets its own fresh player and nothing depends
        // on which pouch runs first.
        tiers.forEach((pouch, r) -> {
            ServerPlayer p = player(pouch.getId().m_135815_());
            // Two pouches in hand and one used, so exactly one must remain.
            p.m_8061_(EquipmentSlot.MAINHAND, stack(pouch, 2));
            Host.useItem(p, InteractionHand.MAIN_HAND);
            assertEquals(1, count(p, pouch), pouch.getId().toString());
            assertEquals(r[0], count(p, ItemInit.GOLD_COIN));
            assertEquals(r[1], count(p, ItemInit.SILVER_COIN));
            // Stones outside the tier's range must be absent. For example, the hard pouch (range 3
            // to 6) may give no level-1, 2 or 7 stones.
            for (int t = 1; t <= 7; t++) if (t < r[3] || t > r[4]) assertEquals(0, count(p, stones.get(t - 1)), "stone " + t);
            // Inside the range only the total is pinned, 4 for the hard pouch, not how it splits
            // across levels.
            assertEquals(r[2], stones.stream().mapToInt(s -> count(p, s)).sum());
            assertEquals(r[5], runes.stream().mapToInt(s -> count(p, s)).sum());
        });
    }

    @Test
    void relicModifiersLeaveWithIt() {
        ServerPlayer p = player("relic");
        // orElse(null) means a player without a curios inventory fails on the next line with a
        // NullPointerException.
        var curios = CuriosApi.getCuriosInventory(p).orElse(null);
        curios.setEquippedCurio("ring", 0, stack(ItemInit.IRON_BULWARK_SIGNET, 1));
        curios.setEquippedCurio("hands", 0, stack(ItemInit.SUNDERERS_GRASP, 1));
        assertEquals(1.0, p.m_21133_(Attributes.f_22278_), 1e-9);
        // 0.015 below the 0.1 this attribute returns to once the relics come off.
        assertEquals(0.085, p.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(10.0, p.m_21133_(SpireArtifactItem.getEpicFightAttribute("armor_negation")), 1e-9);
        // Putting the empty stack back in both slots must remove every modifier the relics added,
        // restoring 0, 0.1 and 0.
        curios.setEquippedCurio("ring", 0, ItemStack.f_41583_);
        curios.setEquippedCurio("hands", 0, ItemStack.f_41583_);
        assertEquals(0.0, p.m_21133_(Attributes.f_22278_), 1e-9);
        assertEquals(0.1, p.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(0.0, p.m_21133_(SpireArtifactItem.getEpicFightAttribute("armor_negation")), 1e-9);
    }

    @Test
    void runeStoneAndKeyTooltips() {
        ServerPlayer p = player("reader");
        // Lines are compared as keys, so this pins the order of the rune's lore lines and blank
        // separators, not their wording.
        assertEquals(List.of("item.spireofechoes.rune_magic", "item.spireofechoes.rune_base.lore", "", "item.spireofechoes.rune_magic.lore_1", "item.spireofechoes.rune_base.cost", "",
            "item.spireofechoes.rune_magic.lore_2", "item.spireofechoes.rune_base.limit"), keys(stack(ItemInit.RUNE_MAGIC, 1).getTooltipLines(p, TooltipFlag.NORMAL)));
        List<String> stone = keys(stack(ItemInit.SMITHING_STONE_3, 1).getTooltipLines(p, TooltipFlag.NORMAL));
        // Only the size and the last line are pinned, so the other stone lines can change freely.
        assertEquals(12, stone.size());
        assertEquals("item.spireofechoes.smithing_stone_3.lore_target", stone.get(11));

        ItemStack key = stack(ItemInit.UNKNOWN_KEY, 1);
        assertEquals(1, key.getTooltipLines(p, TooltipFlag.NORMAL).size(), "no tag: only the name");
        // With an owner name and Sealed set to 1, three lines show, and the owner line carries the
        // name as its first argument.
        key.m_41784_().m_128359_("OwnerName", "Ayla");
        key.m_41784_().m_128405_("Sealed", 1);
        List<Component> sealed = key.getTooltipLines(p, TooltipFlag.NORMAL);
        assertEquals("Ayla", arg(sealed.get(1)));
        assertEquals(List.of("item.spireofechoes.unknown_key", "item.spireofechoes.unknown_key.owner", "item.spireofechoes.unknown_key.sealed"), keys(sealed));
        // Sealed set to 0 switches the third line to the unsealed key, so the flag is read by
        // value and not by whether it is present.
        key.m_41784_().m_128405_("Sealed", 0);
        assertEquals("item.spireofechoes.unknown_key.unsealed", keys(key.getTooltipLines(p, TooltipFlag.NORMAL)).get(2));
    }

    // --- operator commands ---

    static final Path EXPORT = Path.of("C:\\Users\\player\\OneDrive\\Desktop\\envanter_listesi.txt");

    @Test
    void animtrackerTurnsOnReportsAndTurnsOff() {
        ServerPlayer p = player("tracker");
        // Level 2 is what both commands need; bothCommandsNeedOpLevelTwo shows that 1 is refused.
        p.permissionLevel = 2;
        Horse horse = EntityType.f_20457_.m_20615_(overworld);
        horse.m_6034_(p.m_20185_(), 64, 3);
        // A horse beside the player gives the tracker an entity to report.
        overworld.m_7967_(horse);
        // A return of 1 means the command ran; the refused calls in bothCommandsNeedOpLevelTwo
        // return 0.
        assertEquals(1, Host.runCommand(p, "/spireofechoes animtracker"));
        assertTrue(CommandEventHandler.isTrackerActive);
        // Ten server ticks with the tracker on, during which it reports nearby entities.
        Host.tick(server, 10);
        // Running the command again turns the static flag off, which later tests sharing it rely
        // on.
        Host.runCommand(p, "/spireofechoes animtracker");
        assertFalse(CommandEventHandler.isTrackerActive);
        // State messages carry the on or off text as a nested translatable argument, so that
        // argument's key is what is compared.
        List<String> states = p.messages.stream().filter(m -> key(m).endsWith(".state")).map(m -> key((Component) arg(m))).toList();
        assertEquals(List.of("spireofechoes.command.animtracker.on", "spireofechoes.command.animtracker.off"), states);
        // The nearby-entity message's first argument is the entity type id, compared as text.
        assertTrue(p.messages.stream().anyMatch(m -> key(m).endsWith("nearby_entity") && "minecraft:horse".equals(String.valueOf(arg(m)))), "tracked the horse nearby");
    }

    @Test
    void exportInvWritesTheInventory() throws Exception {
        ServerPlayer p = player("exporter");
        p.permissionLevel = 2;
        p.m_150109_().m_6836_(4, stack(ItemInit.GOLD_COIN, 3));
        // The level-1 weapon's tag is what brings the NBT marker into its line below.
        p.m_150109_().m_6836_(5, weapon(1, null));
        // The export goes to a fixed path outside the temporary directory, so finally removes it
        // even when an assertion fails.
        try {
            assertEquals(1, Host.runCommand(p, "/spireofechoes export_inv"));
            String text = Files.readString(EXPORT);
            assertTrue(text.contains("u11exporter - INVENTORY LIST"), text);
            assertTrue(text.contains("Slot 4: 3x spireofechoes:gold_coin\n"), text);
            assertTrue(text.contains("Slot 5: 1x spireofechoes:seiran  [+Has NBT Data]"), text);
            // With no armour, the armour section's header is followed directly by the untranslated
            // empty-section key.
            assertTrue(text.contains("--- [ ARMOR SLOTS ] ---\nspireofechoes.export.empty_section"), text);
            assertEquals("spireofechoes.command.export_inv.success", keys(p.messages).get(0));
        } finally {
            Files.deleteIfExists(EXPORT);
        }
    }

    @Test
    void bothCommandsNeedOpLevelTwo() throws Exception {
        ServerPlayer p = player("guest");
        // Level 1 is one short of the 2 both commands need.
        p.permissionLevel = 1;
        try {
            assertEquals(0, Host.runCommand(p, "/spireofechoes animtracker"));
            assertEquals(0, Host.runCommand(p, "/spireofechoes export_inv"));
            assertFalse(CommandEventHandler.isTrackerActive);
            assertFalse(Files.exists(EXPORT));
        } finally {
            // Resets the static flag and removes any export, so a command that ran despite level 1
            // cannot affect later tests.
            CommandEventHandler.isTrackerActive = false;
            Files.deleteIfExists(EXPORT);
        }
    }
}
