// Stand-in for Minecraft's HorizontalDirectionalBlock (the game cannot be had here).
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class HorizontalDirectionalBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing", Direction.class);
    /**
     * Minecraft leaves facing registration and the default state to subclasses.
     */
    protected HorizontalDirectionalBlock(Properties properties) { super(properties); defaultState = state(Map.of(FACING, Direction.NORTH)); }
}
