/*
 * Keeps trade lists for named traders in a JSON file under the game's config folder and turns them
 * into merchant offers. loadConfig creates the folder. When no file exists yet it first writes a
 * default one built from addTrade entries, then parses the file into the shared static traderData
 * object. applyTrades later reads the array stored under one trader key and converts each entry
 * into ItemStacks through getItem. loadConfig therefore has to run before applyTrades, or every
 * lookup finds nothing.
 */
package com.u888.spireofechoes.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public class TraderConfigManager {

    /**
     * Starts as an empty object, so applyTrades called before any load adds no offers; each
     * successful load replaces it as a whole.
     */
    private static JsonObject traderData = new JsonObject();
    /**
     * Pretty printing lays out the written default file with indentation and line breaks.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Load the trade config. Creates a default file if none exists.
     */
    public static void loadConfig() {
        // The result of mkdirs is not checked; an already existing folder leaves it false and
        // loading goes on as normal.
        Path configDir = FMLPaths.CONFIGDIR.get().resolve("spireofechoes");
        configDir.toFile().mkdirs();

        File configFile = configDir.resolve("traders.json").toFile();

        // The default is written only when the file is absent, so an existing file, edited or not,
        // is never overwritten and hand-made price changes survive restarts.
        if (!configFile.exists()) {
            createDefaultConfig(configFile);
        }

        // Reads whatever is on disk, including a default written a moment ago; if reading or
        // parsing fails, or the root is not an object, the stack trace is printed and traderData
        // keeps its previous contents.
        try (FileReader reader = new FileReader(configFile)) {
            traderData = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================================================================
    //  DEFAULT CONFIG
    //  To change a price, just edit the number. The format is:
    //    addTrade(array, buyA, buyA_count, buyB, buyB_count, sell, sell_count, max_uses)
    // =========================================================================
    private static void createDefaultConfig(File file) {
        // Each root key is a lowercase trader key, and applyTrades looks up exactly these keys.
        JsonObject root = new JsonObject();

        // ── GARRICK ──────────────────────────────────────────────────────────
        JsonArray garrick = new JsonArray();
        // The "minecraft:air" id with count 0 marks an unused second input, which getItem turns
        // into ItemStack.f_41583_; here 2 silver coins buy one smithing_stone_1, up to 9999 times.
        addTrade(garrick, "spireofechoes:silver_coin",  2, "minecraft:air", 0, "spireofechoes:smithing_stone_1", 1, 9999);
        addTrade(garrick, "spireofechoes:silver_coin",  4, "minecraft:air", 0, "spireofechoes:smithing_stone_2", 1, 9999);
        addTrade(garrick, "spireofechoes:silver_coin",  8, "minecraft:air", 0, "spireofechoes:smithing_stone_3", 1, 9999);
        addTrade(garrick, "spireofechoes:gold_coin",    3, "minecraft:air", 0, "spireofechoes:smithing_stone_4", 1, 9999);
        addTrade(garrick, "spireofechoes:gold_coin",    5, "minecraft:air", 0, "spireofechoes:smithing_stone_5", 1, 9999);
        addTrade(garrick, "spireofechoes:gold_coin",    8, "minecraft:air", 0, "spireofechoes:smithing_stone_6", 1, 9999);
        addTrade(garrick, "spireofechoes:gold_coin",   15, "minecraft:air", 0, "spireofechoes:smithing_stone_7", 1, 9999);
        addTrade(garrick, "spireofechoes:gold_coin",   12, "minecraft:air", 0, "spireofechoes:rune_blood",       1, 9999);
        addTrade(garrick, "spireofechoes:gold_coin",   12, "minecraft:air", 0, "spireofechoes:rune_heavy",       1, 9999);
        addTrade(garrick, "spireofechoes:gold_coin",   12, "minecraft:air", 0, "spireofechoes:rune_keen",        1, 9999);
        addTrade(garrick, "spireofechoes:gold_coin",   12, "minecraft:air", 0, "spireofechoes:rune_quality",     1, 9999);
        addTrade(garrick, "spireofechoes:gold_coin",   12, "minecraft:air", 0, "spireofechoes:rune_magic",       1, 9999);
        addTrade(garrick, "spireofechoes:gold_coin",   12, "minecraft:air", 0, "spireofechoes:rune_hollow",      1, 9999);
        root.add("garrick", garrick);

        // ── VESPER ───────────────────────────────────────────────────────────
        JsonArray vesper = new JsonArray();
        // These two entries mirror each other: 10 silver gives 2 gold and 2 gold gives 10 silver,
        // so both directions work at 5 silver per gold.
        addTrade(vesper, "spireofechoes:silver_coin",  10, "minecraft:air", 0, "spireofechoes:gold_coin",  2, 9999);
        addTrade(vesper, "spireofechoes:gold_coin",     2, "minecraft:air", 0, "spireofechoes:silver_coin",10, 9999);
        // Golem Eye purchases
        addTrade(vesper, "ba_bt:land_golem_eye",        1, "minecraft:air", 0, "spireofechoes:silver_coin",16, 9999);
        addTrade(vesper, "ba_bt:ocean_golem_eye",       1, "minecraft:air", 0, "spireofechoes:silver_coin",40, 9999);
        addTrade(vesper, "ba_bt:core_golem_eye",        1, "minecraft:air", 0, "spireofechoes:gold_coin",  2, 9999);
        addTrade(vesper, "ba_bt:nether_golem_eye",      1, "minecraft:air", 0, "spireofechoes:gold_coin",  6, 9999);
        addTrade(vesper, "ba_bt:sky_golem_eye",         1, "minecraft:air", 0, "spireofechoes:gold_coin", 12, 9999);
        addTrade(vesper, "ba_bt:end_golem_eye",         1, "minecraft:air", 0, "spireofechoes:gold_coin", 24, 9999);
        // Spire Pouch purchases
        addTrade(vesper, "spireofechoes:gold_coin",     1, "spireofechoes:silver_coin",  7, "spireofechoes:easy_spire_pouch",   1, 9999);
        addTrade(vesper, "spireofechoes:gold_coin",    12, "spireofechoes:silver_coin", 24, "spireofechoes:normal_spire_pouch", 1, 9999);
        addTrade(vesper, "spireofechoes:gold_coin",    25, "spireofechoes:silver_coin", 31, "spireofechoes:hard_spire_pouch",   1, 9999);
        addTrade(vesper, "spireofechoes:gold_coin",    64, "spireofechoes:silver_coin", 38, "spireofechoes:hell_spire_pouch",   1, 9999);
        root.add("vesper", vesper);

        // ── ALDOUS ───────────────────────────────────────────────────────────
        JsonArray aldous = new JsonArray();
        addTrade(aldous, "spireofechoes:gold_coin",   20, "minecraft:air", 0, "epicskills:ability_stone",  1, 9999);
        addTrade(aldous, "spireofechoes:gold_coin",   64, "minecraft:air", 0, "spireofechoes:saulomonk_essence",      1, 9999);
        addTrade(aldous, "spireofechoes:gold_coin",   64, "minecraft:air", 0, "spireofechoes:evil_skeleton_essence",  1, 9999);
        addTrade(aldous, "spireofechoes:gold_coin",   64, "minecraft:air", 0, "spireofechoes:hollow_essence",         1, 9999);
        addTrade(aldous, "spireofechoes:gold_coin",   64, "minecraft:air", 0, "spireofechoes:guardian_essence",       1, 9999);
        addTrade(aldous, "spireofechoes:gold_coin",   64, "minecraft:air", 0, "spireofechoes:lycanth_essence",        1, 9999);
        addTrade(aldous, "spireofechoes:gold_coin",   64, "minecraft:air", 0, "spireofechoes:evoker_essence",         1, 9999);
        addTrade(aldous, "spireofechoes:gold_coin",   64, "minecraft:air", 0, "spireofechoes:enderman_essence",       1, 9999);
        root.add("aldous", aldous);

        // If writing fails the stack trace is printed, and loadConfig then tries to read whatever
        // file exists.
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(root, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Helper to build a trade entry in the JSON array
    private static void addTrade(JsonArray arr,
            String buyA, int buyACount,
            String buyB, int buyBCount,
            String sell, int sellCount,
            int maxUses) {
        // The property names written here must match the keys read back in applyTrades; renaming
        // one side alone breaks loading of every entry.
        JsonObject t = new JsonObject();
        t.addProperty("buyA",       buyA);
        t.addProperty("buyA_count", buyACount);
        t.addProperty("buyB",       buyB);
        t.addProperty("buyB_count", buyBCount);
        t.addProperty("sell",       sell);
        t.addProperty("sell_count", sellCount);
        t.addProperty("max_uses",   maxUses);
        arr.add(t);
    }

    /**
     * Apply trades from the config to an entity's merchant offers.
     *
     * @param traderKey  key of the trader in the config, e.g. "garrick", "vesper" or "aldous"
     * @param offers     The merchant offers list to populate
     */
    public static void applyTrades(String traderKey, MerchantOffers offers) {
        // An unknown key, or a call before loadConfig, leaves offers untouched.
        if (!traderData.has(traderKey)) return;

        JsonArray tradeArray = traderData.getAsJsonArray(traderKey);
        // Entries are appended in file order and existing offers are not cleared, so applying the
        // same key twice to one list doubles its trades.
        for (JsonElement el : tradeArray) {
            JsonObject trade = el.getAsJsonObject();

            // All six buy and sell fields must be present in each entry; only max_uses is
            // optional.
            ItemStack buyA = getItem(trade.get("buyA").getAsString(),
                                     trade.get("buyA_count").getAsInt());
            ItemStack buyB = getItem(trade.get("buyB").getAsString(),
                                     trade.get("buyB_count").getAsInt());
            ItemStack sell = getItem(trade.get("sell").getAsString(),
                                     trade.get("sell_count").getAsInt());
            // A missing max_uses falls back to 9999, the same value the defaults write.
            int maxUses    = trade.has("max_uses")
                             ? trade.get("max_uses").getAsInt() : 9999;

            // The offer is created with 0 experience and a 0.0 price multiplier, whatever the
            // config holds.
            offers.add(new MerchantOffer(buyA, buyB, sell, maxUses, 0, 0.0f));
        }
    }

    private static ItemStack getItem(String id, int count) {
        // A count of zero or less, or the air id, yields ItemStack.f_41583_ without a registry
        // lookup; for example buyB "minecraft:air" with count 0 gives a one-input trade.
        if (count <= 0 || id.equals("minecraft:air")) return ItemStack.f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        // When the lookup returns null, the entry still becomes an offer with ItemStack.f_41583_
        // in that slot rather than being skipped.
        if (item == null) return ItemStack.f_41583_;
        return new ItemStack(item, count);
    }
}
