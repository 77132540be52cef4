/*
 * Affinity table block that creates a SpireAffinityTableBlockEntity at its position and draws no
 * standard block model. On server-side use, it opens that entity's menu. When it is replaced by a
 * different block, it spills the entity's stored items. Both paths look up the block entity at the
 * position, and both do nothing if that entity is missing or of another type.
 */
package com.u888.spireofechoes.block;

import com.u888.spireofechoes.block.entity.SpireAffinityTableBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpireAffinityTableBlock extends Block implements EntityBlock {

    public SpireAffinityTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public @Nullable BlockEntity m_142194_(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new SpireAffinityTableBlockEntity(pos, state);
    }

    @Override
    public @NotNull RenderShape m_7514_(@NotNull BlockState state) {
        // INVISIBLE skips the baked block model, and the block entity is a GeckoLib animatable.
        return RenderShape.INVISIBLE;
    }

    @Override
    public @NotNull InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                               Player player, InteractionHand hand,
                                               BlockHitResult hit) {
        // Only the server opens the screen, and the cast to ServerPlayer relies on that
        // client-side check.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof SpireAffinityTableBlockEntity tileEntity) {
            NetworkHooks.openScreen((ServerPlayer) player, tileEntity, pos);
        }
        // sidedSuccess returns SUCCESS on the client for the arm swing and CONSUME on the server.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The table's items drop when it is broken or replaced
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof SpireAffinityTableBlockEntity tileEntity) {
            Containers.m_19002_(level, pos, tileEntity);
        }
        // The parent removes the block entity, so the items must be dropped before this call.
        super.m_6810_(state, level, pos, newState, moved);
    }
}
