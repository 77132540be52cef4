/*
 * Adds tooltip lines from the key's tag: the owner line in gray, then a sealed line in dark red or
 * an unsealed line in gold.
 */
package com.u888.spireofechoes.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

// The Spire key: givers store OwnerName and Sealed (1 sealed, 0 unsealed) in its tag.
public class UnknownKeyItem extends Item {

    public UnknownKeyItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> components, TooltipFlag isAdvanced) {
        CompoundTag tag = stack.m_41783_();
        // A key with no tag shows no extra lines at all.
        if (tag == null) return;
        components.add(Component.m_237110_("item.spireofechoes.unknown_key.owner", tag.m_128461_("OwnerName")).m_130940_(ChatFormatting.GRAY));
        // Only a stored value of exactly 1 reads as sealed; a missing Sealed entry reads as 0 and
        // so shows unsealed.
        boolean sealed = tag.m_128451_("Sealed") == 1;
        components.add(Component.m_237115_(sealed ? "item.spireofechoes.unknown_key.sealed" : "item.spireofechoes.unknown_key.unsealed")
                .m_130940_(sealed ? ChatFormatting.DARK_RED : ChatFormatting.GOLD));
    }
}
