/*
 * Runs the menu for a weapon upgrade table. It holds six input slots backed by the block entity,
 * one output slot, and the player's 36 inventory slots. Each input change goes through InputSlot
 * to m_6199_, then updateResult, which prices the pending upgrade and rune with
 * getActiveTotalSilverCost and shows a preview copy of the weapon. Taking the preview runs
 * consumeInputs, which charges stones, rune and coins and gives change. Both paths reuse the same
 * stone checks and the same tier and price tables, so they stay in step.
 */
package com.u888.spireofechoes.menu;

import com.u888.spireofechoes.block.entity.SpireAffinityTableBlockEntity;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.MenuInit;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;

public class SpireAffinityTableMenu extends AbstractContainerMenu {
    /**
     * Row n gives the stone tiers needed to go from upgrade level n to n+1, and STONE_COUNTS gives
     * the amounts; for example, level 1 needs 3 tier-1 stones and 5 tier-2 stones, one kind in
     * each stone slot.
     */
    private static final int[][] STONE_TIERS = {{1}, {1, 2}, {2}, {2, 3}, {3, 4}, {4, 5}, {5, 6}};
    private static final int[][] STONE_COUNTS = {{10}, {3, 5}, {8}, {3, 5}, {3, 5}, {3, 5}, {3, 5}};
    /**
     * Silver price per upgrade, also indexed by current level, so going from level 3 to 4 costs
     * 125 silver.
     */
    private static final int[] UPGRADE_COST_IN_SILVER = {50, 75, 100, 125, 150, 175, 200};
    private static final int RUNE_COST_IN_SILVER = 50;

    private final SpireAffinityTableBlockEntity blockEntity;
    private final Level level;
    private final ResultContainer resultContainer = new ResultContainer();

    /**
     * Reads a position from extraData and casts the block entity found there.
     */
    public SpireAffinityTableMenu(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        this(containerId, inventory, (SpireAffinityTableBlockEntity) inventory.f_35978_.m_9236_().m_7702_(extraData.m_130135_()));
    }

    public SpireAffinityTableMenu(int containerId, Inventory inventory, SpireAffinityTableBlockEntity blockEntity) {
        super(MenuInit.AFFINITY_TABLE.get(), containerId);
        this.blockEntity = blockEntity;
        this.level = inventory.f_35978_.m_9236_();

        // Menu slot order is fixed at 0 weapon, 1 rune, 2 and 3 stones, 4 silver, 5 gold, 6
        // result. m_7648_ relies on these indexes.
        this.m_38897_(new InputSlot(this, blockEntity, SpireAffinityTableBlockEntity.SLOT_WEAPON, 35, 65) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return isUpgradableWeapon(stack);
            }
        });
        this.m_38897_(new InputSlot(this, blockEntity, SpireAffinityTableBlockEntity.SLOT_RUNE, 35, 47) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return getRuneId(stack) != null;
            }
        });
        this.m_38897_(new InputSlot(this, blockEntity, SpireAffinityTableBlockEntity.SLOT_STONE_A, 71, 47) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return getStoneTier(stack) > 0;
            }
        });
        this.m_38897_(new InputSlot(this, blockEntity, SpireAffinityTableBlockEntity.SLOT_STONE_B, 71, 65) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return getStoneTier(stack) > 0;
            }
        });
        this.m_38897_(new InputSlot(this, blockEntity, SpireAffinityTableBlockEntity.SLOT_SILVER, 116, 85) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(ItemInit.SILVER_COIN.get());
            }
        });
        this.m_38897_(new InputSlot(this, blockEntity, SpireAffinityTableBlockEntity.SLOT_GOLD, 134, 85) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(ItemInit.GOLD_COIN.get());
            }
        });
        // The result slot belongs to a menu-local container, so its preview is never stored in the
        // block entity.
        this.m_38897_(new Slot(this.resultContainer, 0, 125, 56) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                // Inputs are charged before the take handler finishes, while the stones and coins
                // that priced this result are still present.
                SpireAffinityTableMenu.this.consumeInputs();
                super.m_142406_(player, stack);
            }
        });

        // Main inventory rows become menu indexes 7 to 33, and the hotbar becomes 34 to 42.
        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                this.m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 140 + row * 18));
            }
        }
        for (int hotbarSlot = 0; hotbarSlot < 9; ++hotbarSlot) {
            this.m_38897_(new Slot(inventory, hotbarSlot, 8 + hotbarSlot * 18, 198));
        }
    }

    @Override
    public void m_6199_(Container container) {
        super.m_6199_(container);
        this.updateResult();
    }

    /**
     * Sums the two charges the current inputs would trigger. Example: a level-2 sword with 8
     * tier-2 stones and any rune costs 100 + 50 = 150. At level 7 or above, or with stones that
     * don't match, only the rune's 50 counts.
     */
    public int getActiveTotalSilverCost() {
        int totalCost = 0;
        ItemStack weapon = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_WEAPON);
        ItemStack stone1 = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_STONE_A);
        ItemStack stone2 = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_STONE_B);
        ItemStack rune = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_RUNE);

        if (!weapon.m_41619_() && isUpgradableWeapon(weapon)) {
            int currentUpgrade = weapon.m_41784_().m_128451_("SpireUpgradeLevel");
            if (currentUpgrade < 7 && hasRequiredStones(stone1, stone2, STONE_TIERS[currentUpgrade], STONE_COUNTS[currentUpgrade])) {
                totalCost += UPGRADE_COST_IN_SILVER[currentUpgrade];
            }
        }
        if (!rune.m_41619_() && getRuneId(rune) != null) {
            totalCost += RUNE_COST_IN_SILVER;
        }
        return totalCost;
    }

    /**
     * Rebuilds the preview, skipping work when level.f_46443_ is set.
     */
    private void updateResult() {
        if (this.level.f_46443_) return;

        int totalSilverCost = this.getActiveTotalSilverCost();
        ItemStack silverSlot = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_SILVER);
        ItemStack goldSlot = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_GOLD);
        // A gold coin is worth five silver coins
        int paidInSilver = silverSlot.m_41613_() + goldSlot.m_41613_() * 5;

        // The weapon check matters because a rune alone yields a nonzero cost even when no weapon
        // is present.
        if (totalSilverCost == 0 || paidInSilver < totalSilverCost || this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_WEAPON).m_41619_()) {
            this.resultContainer.m_6836_(0, ItemStack.f_41583_);
            return;
        }

        ItemStack weapon = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_WEAPON);
        ItemStack rune = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_RUNE);
        ItemStack stone1 = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_STONE_A);
        ItemStack stone2 = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_STONE_B);

        int currentUpgrade = weapon.m_41784_().m_128451_("SpireUpgradeLevel");
        // The level bump and rune tag go on a copy, so the weapon in its slot stays unchanged
        // until consumeInputs runs.
        ItemStack result = weapon.m_41777_();
        CompoundTag nbt = result.m_41784_();

        if (currentUpgrade < 7 && hasRequiredStones(stone1, stone2, STONE_TIERS[currentUpgrade], STONE_COUNTS[currentUpgrade])) {
            nbt.m_128405_("SpireUpgradeLevel", currentUpgrade + 1);
        }

        if (!rune.m_41619_() && getRuneId(rune) != null) {
            nbt.m_128359_("SpireRuneType", getRuneId(rune));
        }
        this.resultContainer.m_6836_(0, result);
    }

    /**
     * The cost is read before any stones are taken, because getActiveTotalSilverCost checks the
     * stones. Taking them first would drop the upgrade price from the total.
     */
    final void consumeInputs() {
        int totalCost = this.getActiveTotalSilverCost();
        ItemStack silverSlot = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_SILVER);
        ItemStack goldSlot = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_GOLD);
        int changeInSilver = (silverSlot.m_41613_() + goldSlot.m_41613_() * 5) - totalCost;

        ItemStack weapon = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_WEAPON);
        ItemStack stone1 = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_STONE_A);
        ItemStack stone2 = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_STONE_B);
        ItemStack rune = this.blockEntity.m_8020_(SpireAffinityTableBlockEntity.SLOT_RUNE);

        int currentUpgrade = weapon.m_41784_().m_128451_("SpireUpgradeLevel");

        if (currentUpgrade < 7 && hasRequiredStones(stone1, stone2, STONE_TIERS[currentUpgrade], STONE_COUNTS[currentUpgrade])) {
            consumeStones(stone1, stone2, STONE_TIERS[currentUpgrade], STONE_COUNTS[currentUpgrade]);
        }
        if (!rune.m_41619_() && getRuneId(rune) != null) {
            rune.m_41774_(1);
        }

        // Change is paid mostly in gold, up to 64, with the rest in silver. Paying 200 against 125
        // returns 15 gold and no silver. A change of 400 returns 64 gold and 80 silver.
        if (changeInSilver > 0) {
            int goldCoinsForChange = Math.min(changeInSilver / 5, 64);
            int silverCoinsForChange = changeInSilver - goldCoinsForChange * 5;
            this.blockEntity.m_6836_(SpireAffinityTableBlockEntity.SLOT_GOLD, goldCoinsForChange > 0 ? new ItemStack(ItemInit.GOLD_COIN.get(), goldCoinsForChange) : ItemStack.f_41583_);
            this.blockEntity.m_6836_(SpireAffinityTableBlockEntity.SLOT_SILVER, silverCoinsForChange > 0 ? new ItemStack(ItemInit.SILVER_COIN.get(), silverCoinsForChange) : ItemStack.f_41583_);
        } else {
            this.blockEntity.m_6836_(SpireAffinityTableBlockEntity.SLOT_GOLD, ItemStack.f_41583_);
            this.blockEntity.m_6836_(SpireAffinityTableBlockEntity.SLOT_SILVER, ItemStack.f_41583_);
        }
        // Only one weapon is taken from the input slot, matching the single copy placed in the
        // preview.
        weapon.m_41774_(1);
    }

    /**
     * Each required tier passes if either slot holds that tier with at least the needed count, so
     * the slots can be in either order. For {1, 2} with {3, 5}, slot A holding 5 tier-2 and slot B
     * holding 3 tier-1 passes.
     */
    private boolean hasRequiredStones(ItemStack stone1, ItemStack stone2, int[] requiredTiers, int[] requiredCounts) {
        int s1Tier = getStoneTier(stone1);
        int s2Tier = getStoneTier(stone2);
        for (int i = 0; i < requiredTiers.length; i++) {
            int needed = requiredTiers[i];
            int count = requiredCounts[i];
            if ((s1Tier != needed || stone1.m_41613_() < count) && (s2Tier != needed || stone2.m_41613_() < count)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirrors hasRequiredStones by charging slot A when it satisfies a tier and otherwise slot B.
     * With A at 5 tier-2 and B at 3 tier-1, B gives 3 and A gives 5.
     */
    private void consumeStones(ItemStack stone1, ItemStack stone2, int[] requiredTiers, int[] requiredCounts) {
        int s1Tier = getStoneTier(stone1);
        int s2Tier = getStoneTier(stone2);
        for (int i = 0; i < requiredTiers.length; i++) {
            if (s1Tier == requiredTiers[i] && stone1.m_41613_() >= requiredCounts[i]) {
                stone1.m_41774_(requiredCounts[i]);
            } else if (s2Tier == requiredTiers[i]) {
                stone2.m_41774_(requiredCounts[i]);
            }
        }
    }

    static boolean isUpgradableWeapon(ItemStack stack) {
        return stack.m_41720_() instanceof SwordItem;
    }

    /**
     * Returns -1 for anything that isn't a listed stone, so the slot checks test for a value above
     * zero.
     */
    static int getStoneTier(ItemStack stack) {
        Item item = stack.m_41720_();
        if (item == ItemInit.SMITHING_STONE_1.get()) return 1;
        if (item == ItemInit.SMITHING_STONE_2.get()) return 2;
        if (item == ItemInit.SMITHING_STONE_3.get()) return 3;
        if (item == ItemInit.SMITHING_STONE_4.get()) return 4;
        if (item == ItemInit.SMITHING_STONE_5.get()) return 5;
        if (item == ItemInit.SMITHING_STONE_6.get()) return 6;
        if (item == ItemInit.SMITHING_STONE_7.get()) return 7;
        return -1;
    }

    /**
     * Returns null for non-runes. The returned id is stored under SpireRuneType on the upgraded
     * weapon.
     */
    static String getRuneId(ItemStack stack) {
        Item item = stack.m_41720_();
        if (item == ItemInit.RUNE_BLOOD.get()) return "blood";
        if (item == ItemInit.RUNE_HEAVY.get()) return "heavy";
        if (item == ItemInit.RUNE_KEEN.get()) return "keen";
        if (item == ItemInit.RUNE_QUALITY.get()) return "quality";
        if (item == ItemInit.RUNE_MAGIC.get()) return "magic";
        if (item == ItemInit.RUNE_HOLLOW.get()) return "hollow";
        return null;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            itemstack = stack.m_41777_();

            if (index == SpireAffinityTableBlockEntity.SLOT_OUTPUT) {
                if (!this.m_38903_(stack, 7, this.f_38839_.size(), true)) return ItemStack.f_41583_;
                // Slot methods are passed both the moved stack and its original copy, for the
                // result slot.
                slot.m_40234_(stack, itemstack);
            } else if (index < SpireAffinityTableBlockEntity.SLOT_OUTPUT) {
                if (!this.m_38903_(stack, 7, this.f_38839_.size(), true)) return ItemStack.f_41583_;
            } else {
                if (isUpgradableWeapon(stack)) {
                    if (!this.m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
                } else if (getRuneId(stack) != null) {
                    if (!this.m_38903_(stack, 1, 2, false)) return ItemStack.f_41583_;
                } else if (getStoneTier(stack) > 0) {
                    if (!this.m_38903_(stack, 2, 4, false)) return ItemStack.f_41583_;
                } else if (stack.m_150930_(ItemInit.SILVER_COIN.get())) {
                    if (!this.m_38903_(stack, 4, 5, false)) return ItemStack.f_41583_;
                } else if (stack.m_150930_(ItemInit.GOLD_COIN.get())) {
                    if (!this.m_38903_(stack, 5, 6, false)) return ItemStack.f_41583_;
                } else if (index >= 7 && index < 34) {
                    if (!this.m_38903_(stack, 34, 43, false)) return ItemStack.f_41583_;
                } else if (index >= 34 && index < 43) {
                    if (!this.m_38903_(stack, 7, 34, false)) return ItemStack.f_41583_;
                }
            }

            if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
            else slot.m_6654_();
            // Returns empty when no items moved.
            if (stack.m_41613_() == itemstack.m_41613_()) return ItemStack.f_41583_;
            // For the result slot this runs the overridden take handler, so shift-clicking the
            // result also charges inputs through consumeInputs.
            slot.m_142406_(player, stack);
        }
        return itemstack;
    }

    @Override
    public boolean m_6875_(Player player) {
        return this.blockEntity.m_6542_(player);
    }

    @Override
    public void m_6877_(Player player) {
        // Only the preview container is cleared on close, and the real inputs stay in the block
        // entity.
        super.m_6877_(player);
        this.resultContainer.m_6211_();
    }

    /**
     * Links block-entity slots to the menu, so each change re-enters m_6199_ and recomputes the
     * preview.
     */
    static class InputSlot extends Slot {
        final SpireAffinityTableMenu menu;

        public InputSlot(SpireAffinityTableMenu menu, Container container, int index, int x, int y) {
            super(container, index, x, y);
            this.menu = menu;
        }

        @Override
        public void m_6654_() {
            super.m_6654_();
            this.menu.m_6199_(this.f_40218_);
        }
    }
}
