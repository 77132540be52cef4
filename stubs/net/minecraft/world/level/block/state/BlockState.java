// Stand-in for Minecraft's BlockState (the game cannot be had here): one canonical object per block and property values.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }
    @Override public String toString() { return m_60734_() + (values.isEmpty() ? "" : values.toString()); }
}
