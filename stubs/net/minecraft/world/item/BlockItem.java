// Stand-in for Minecraft's BlockItem (the game cannot be had here).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;
    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; }
    public Block m_40614_() { return block; }
    @Override public InteractionResult m_6225_(UseOnContext context) { return m_40576_(new BlockPlaceContext(context)); }
    public InteractionResult m_40576_(BlockPlaceContext c) {
        Level level = c.m_43725_(); BlockPos pos = c.m_8083_(); ItemStack stack = c.m_43722_();
        // Unlike the game, only an air position takes the block, always in its default state, with
        // no placement-state or collision checks.
        if (!level.m_8055_(pos).m_60795_() || !level.m_7731_(pos, block.m_49966_(), 11)) return InteractionResult.FAIL;
        if (stack.m_41783_() != null && stack.m_41783_().m_128423_("BlockEntityTag") instanceof CompoundTag t && level.m_7702_(pos) != null) level.m_7702_(pos).m_142466_(t);
        Player p = c.m_43723_();
        if (p == null || !p.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
