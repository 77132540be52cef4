/*
 * Item that, on a server-side use against a block face, places the "alchemy_desk" decor skin in
 * the neighbouring cell through BlockSkinManager. One item is used up only if placement succeeded
 * and the user is a non-creative player.
 */
package com.u888.spireofechoes.block.decor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

public class AlchemyDeskPlacerItem extends Item {

    public AlchemyDeskPlacerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // The client returns SUCCESS without placing anything, and all real work happens on the
        // server.
        if (context.m_43725_().m_5776_()
                || !(context.m_43725_() instanceof ServerLevel sl)) return InteractionResult.SUCCESS;

        // Takes the opposite of the player's horizontal facing, then turns it one quarter
        // counter-clockwise; a player facing north gives south, then east.
        Direction placeDir = context.m_8125_().m_122424_().m_122428_();
        BlockPos placePos = context.m_8083_().m_121945_(context.m_43719_());

        boolean ok = BlockSkinManager.placeDecorSkin(sl, placePos, placeDir, "alchemy_desk");
        // A use without a player never consumes the stack, and creative players are skipped
        // through the instabuild ability.
        if (ok && context.m_43723_() != null && !context.m_43723_().m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }
        return ok ? InteractionResult.CONSUME : InteractionResult.FAIL;
    }
}
