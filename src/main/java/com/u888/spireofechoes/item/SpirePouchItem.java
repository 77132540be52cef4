/*
 * A reward pouch whose tier picks a row of the REWARDS table. Using it on the server gives the
 * player coins, random smithing stones and random runes, plays a sound and uses up one pouch, and
 * anything that does not fit in the inventory is dropped. On the client nothing is given, and the
 * holder returned depends on which side the level is.
 */
package com.u888.spireofechoes.item;

import com.u888.spireofechoes.core.init.ItemInit;

import java.util.List;
import java.util.Map;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;

public class SpirePouchItem extends Item {

    // tier -> {gold coins, silver coins, smithing stones, lowest stone, highest stone, runes}
    private static final Map<String, int[]> REWARDS = Map.of(
            "easy",   new int[]{2, 8, 2, 1, 2, 0},
            "normal", new int[]{4, 16, 3, 2, 4, 1},
            "hard",   new int[]{8, 32, 4, 3, 6, 1},
            "hell",   new int[]{16, 64, 5, 5, 7, 2});

    private final String tier;

    public SpirePouchItem(Properties properties, String tier) {
        super(properties);
        this.tier = tier;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.m_5776_()) {
            // A tier missing from the table falls back to the easy row.
            int[] r = REWARDS.getOrDefault(this.tier, REWARDS.get("easy"));
            List<RegistryObject<Item>> stones = List.of(ItemInit.SMITHING_STONE_1, ItemInit.SMITHING_STONE_2, ItemInit.SMITHING_STONE_3,
                    ItemInit.SMITHING_STONE_4, ItemInit.SMITHING_STONE_5, ItemInit.SMITHING_STONE_6, ItemInit.SMITHING_STONE_7);
            List<RegistryObject<Item>> runes = List.of(ItemInit.RUNE_HEAVY, ItemInit.RUNE_KEEN, ItemInit.RUNE_QUALITY,
                    ItemInit.RUNE_MAGIC, ItemInit.RUNE_BLOOD, ItemInit.RUNE_HOLLOW);
            RandomSource random = level.m_213780_();

            give(player, new ItemStack(ItemInit.GOLD_COIN.get(), r[0]));
            give(player, new ItemStack(ItemInit.SILVER_COIN.get(), r[1]));
            // Each stone takes index r[3]-1 plus a random offset below r[4]-r[3]+1, which is a
            // stone level from r[3] to r[4] inclusive. For hard (3 to 6) that is index 2 plus 0 to
            // 3, so SMITHING_STONE_3 to SMITHING_STONE_6.
            for (int i = 0; i < r[2]; i++) give(player, new ItemStack(stones.get(r[3] - 1 + random.m_188503_(r[4] - r[3] + 1)).get()));
            // Runes are drawn from all six with repeats allowed; easy gives none.
            for (int i = 0; i < r[5]; i++) give(player, new ItemStack(runes.get(random.m_188503_(runes.size())).get()));

            level.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 1.0F);
            // One pouch is removed only after every reward has been handed out, and only on the
            // server.
            stack.m_41774_(1);
        }

        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    private static void give(Player player, ItemStack stack) {
        // Whatever the inventory does not take is dropped in the world at the player.
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }
}
