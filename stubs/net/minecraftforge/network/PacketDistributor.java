// Stand-in for Forge's PacketDistributor (Forge cannot be had here).
package net.minecraftforge.network;

import java.util.function.*;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /**
     * Packets only go into the player's list here, not to a connection.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((player, packet) -> player.packets.add(packet));
    private final BiConsumer<T, Object> sink;
    private PacketDistributor(BiConsumer<T, Object> sink) { this.sink = sink; }
    public PacketTarget with(Supplier<T> input) { return new PacketTarget(packet -> sink.accept(input.get(), packet)); }

    public record PacketTarget(Consumer<Object> packetSink) { public void send(Object packet) { packetSink.accept(packet); } }
}
