// Stand-in for Minecraft's BlockPlaceContext (the game cannot be had here).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Only air counts as replaceable here, whereas Minecraft also places into replaceable blocks such
 * as tall grass.
 */
public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;
    public BlockPlaceContext(UseOnContext c) { this(c.m_43725_(), c.m_43723_(), c.hand, c.m_43722_(), c.hitResult); }
    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) { super(level, player, hand, stack, hit); replaceClicked = level.m_8055_(hit.m_82425_()).m_60795_(); }
    @Override public BlockPos m_8083_() { return replaceClicked ? super.m_8083_() : super.m_8083_().m_121945_(m_43719_()); }
}
