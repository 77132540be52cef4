/*
 * Placement helper that looks up a skin by name in BlockSkinManager's cache, builds its block item
 * and places it at placePos. It returns whether the placement consumed an action, and false if the
 * name is not loaded or the item is not a block. It differs from BlockSkinManager.placeDecorSkin
 * only in the second direction it passes.
 */
package com.u888.spireofechoes.block.decor;

import moe.plushie.armourers_workshop.core.skin.Skin;
import moe.plushie.armourers_workshop.core.skin.SkinDescriptor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.DirectionalPlaceContext;

public final class BlockSkinPlacer {

    private BlockSkinPlacer() {}

    public static boolean placeDecorSkin(ServerLevel level,
                                          BlockPos placePos,
                                          Direction clickedFace,
                                          String skinName) {
        String id = BlockSkinManager.getIdentifier(skinName);
        Skin skin = BlockSkinManager.getSkin(skinName);
        if (id == null || skin == null) return false;

        SkinDescriptor descriptor = new SkinDescriptor(id, skin.type());
        ItemStack stack = descriptor.asItemStack();
        // Empty stacks and non-block items cannot be placed, so both cases return false.
        if (stack.m_41619_()) return false;
        if (!(stack.m_41720_() instanceof BlockItem bi)) return false;

        // The second direction is the opposite of the clicked face; for example, a clickedFace of
        // UP gives DOWN.
        Direction replaceDir = clickedFace.m_122424_();
        var ctx = new DirectionalPlaceContext(level, placePos, clickedFace, stack, replaceDir);
        return bi.m_40576_(ctx).m_19077_();
    }
}
