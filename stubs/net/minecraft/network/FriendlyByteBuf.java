// Stand-in for Minecraft's FriendlyByteBuf (the game cannot be had here): written values are queued and read back in order.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private final Deque<Object> values = new ArrayDeque<>();
    public FriendlyByteBuf m_130064_(BlockPos pos) { values.add(pos); return this; }
    /**
     * Reading past the end throws NoSuchElementException here, where Netty's buffers throw
     * IndexOutOfBoundsException.
     */
    public BlockPos m_130135_() { return (BlockPos) values.remove(); }
}
