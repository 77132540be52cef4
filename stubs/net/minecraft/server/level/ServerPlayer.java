// Stand-in for Minecraft's ServerPlayer (the game cannot be had here).
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_, server;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    public ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    public final List<Component> messages = new ArrayList<>();
    public final List<Object> packets = new ArrayList<>(), sounds = new ArrayList<>();
    public int permissionLevel;
    public ResourceKey<Level> respawnDimension = Level.f_46428_;
    public BlockPos respawnPosition = new BlockPos(0, 64, 0);
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) { super(level, name); f_8924_ = this.server = server; }
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public ServerLevel serverLevel() { return m_284548_(); }
    public PlayerAdvancements m_8960_() { return f_8924_.m_6846_().m_11296_(this); }
    @Override protected int m_8088_() { return permissionLevel; }
    public boolean m_143403_(GameType type) { if (!f_8941_.m_143473_(type)) return false; m_150110_().f_35937_ = type == GameType.CREATIVE; return true; }
    @Override public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }
    /**
     * Messages are collected in the messages list, whereas Minecraft sends each one to the
     * player's client as a system chat packet.
     */
    @Override public void m_213846_(Component message) { messages.add(message); }
    @Override public void m_5661_(Component message, boolean actionBar) { messages.add(message); }
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { sounds.add(sound); }
    /**
     * Minecraft first closes any open menu other than the inventory, then sends an open-screen
     * packet and posts a container-open event. This stub only assigns f_36096_.
     */
    public OptionalInt m_5893_(MenuProvider provider) { if (provider == null) return OptionalInt.empty(); containerCounter = containerCounter % 100 + 1; AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this); if (menu == null) return OptionalInt.empty(); f_36096_ = menu; return OptionalInt.of(containerCounter); }
    public void m_7662_(int containerId, MerchantOffers offers, int level, int xp, boolean showProgress, boolean canRestock) { packets.add(offers); }
    public void m_8999_(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (to != from) { from.entities.remove(this); setLevel(to); }
        m_6034_(x, y, z); m_146922_(yRot); m_146926_(xRot);
        if (to != from) { to.m_7967_(this); MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), to.m_46472_())); }
    }
    public void teleportTo(ServerLevel to, double x, double y, double z, float yRot, float xRot) { m_8999_(to, x, y, z, yRot, xRot); }
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        if (old.persistentData.m_128441_("PlayerPersisted")) persistentData.m_128365_("PlayerPersisted", old.persistentData.m_128423_("PlayerPersisted"));
        permissionLevel = old.permissionLevel; respawnDimension = old.respawnDimension; respawnPosition = old.respawnPosition; m_143403_(old.f_8941_.m_9290_());
        // This stub checks only keepEverything. Minecraft also carries the inventory over when the
        // keepInventory game rule is on or the old player was a spectator.
        if (keepEverything) { m_21153_(old.m_21223_()); for (int i = 0; i < old.m_150109_().m_6643_(); i++) m_150109_().m_6836_(i, old.m_150109_().m_8020_(i)); }
        for (int i = 0; i < old.m_36327_().m_6643_(); i++) m_36327_().m_6836_(i, old.m_36327_().m_8020_(i));
    }
}
