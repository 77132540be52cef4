// Stand-in for Minecraft's SlabBlock (the game cannot be had here).
package net.minecraft.world.level.block;

public class SlabBlock extends Block {
    public SlabBlock(Properties properties) { super(properties); }
}
