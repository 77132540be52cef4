/*
 * Block entity holding the affinity table's seven item slots, acting as the container, the menu
 * provider and a GeckoLib animatable. The menu it creates receives this entity and works on the
 * slots through the Container methods. removeItem and setItem mark the entity dirty so the slots
 * are saved to NBT and read back on load. The slot indices are public constants, so other classes
 * can address slots by name.
 */
package com.u888.spireofechoes.block.entity;

import com.u888.spireofechoes.core.init.BlockEntityInit;
import com.u888.spireofechoes.menu.SpireAffinityTableMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SpireAffinityTableBlockEntity extends BlockEntity implements Container, MenuProvider, GeoBlockEntity {

    // Slot indeksleri
    public static final int SLOT_WEAPON  = 0; // Kök silah
    public static final int SLOT_RUNE    = 1; // Güçlendirme rünü
    public static final int SLOT_STONE_A = 2; // Alt kabul taşı 1
    public static final int SLOT_STONE_B = 3; // Alt kabul taşı 2
    public static final int SLOT_SILVER  = 4; // Gümüş özet kartı
    public static final int SLOT_GOLD    = 5; // Altın özet kartı
    public static final int SLOT_OUTPUT  = 6; // Çıktı
    /**
     * Sizes the item list and is reported as the container size, so any added slot must raise it.
     */
    public static final int SLOT_COUNT   = 7;

    /**
     * Fixed-size list filled with the empty stack, so a slot is never null.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public SpireAffinityTableBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityInit.AFFINITY_TABLE.get(), pos, state);
    }

    @Override public int m_6643_() { return SLOT_COUNT; }
    /**
     * True only when every one of the seven slots holds an empty stack.
     */
    @Override public boolean m_7983_() { return items.stream().allMatch(ItemStack::m_41619_); }

    @Override public @NotNull ItemStack m_8020_(int slot) { return items.get(slot); }

    @Override
    public @NotNull ItemStack m_7407_(int slot, int amount) {
        // Splits up to amount from the slot, and marks the entity dirty only if something was
        // actually taken.
        ItemStack stack = ContainerHelper.m_18969_(items, slot, amount);
        if (!stack.m_41619_()) m_6596_();
        return stack;
    }

    /**
     * Takes the whole slot out without marking the entity dirty.
     */
    @Override public @NotNull ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, @NotNull ItemStack stack) {
        items.set(slot, stack);
        // Oversized stacks are clamped in place to the container's stack limit, which is 64 unless
        // overridden.
        if (stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    @Override
    public boolean m_6542_(@NotNull Player player) {
        // Usable only while this entity is still the one at its position and the player is within
        // 8 blocks of the block centre; a squared distance of 64 means exactly 8 blocks, and that
        // still passes.
        return f_58857_ != null
                && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(
                f_58858_.m_123341_() + 0.5,
                f_58858_.m_123342_() + 0.5,
                f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public void m_6211_() { items.clear(); }

    @Override public @NotNull Component m_5446_() {
        return Component.m_237115_("block.spireofechoes.affinity_table");
    }

    @Override
    public @Nullable AbstractContainerMenu m_7208_(int id, @NotNull Inventory inventory,
                                                    @NotNull Player player) {
        return new SpireAffinityTableMenu(id, inventory, this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Writes the stacks through ContainerHelper after the base block entity data.
        ContainerHelper.m_18973_(tag, items);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Slots are emptied first because loading writes only the slots present in the tag, so any
        // slot absent from the saved data would otherwise keep its old stack.
        items.clear();
        ContainerHelper.m_18980_(tag, items);
    }

    // GeckoLib — animasyon denetleyicisi kayıtlı değil
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
