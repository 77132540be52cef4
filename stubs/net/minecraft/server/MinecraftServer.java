// Stand-in for Minecraft's MinecraftServer (the game cannot be had here): levels, players, commands, advancements, tasks and the server tick.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer implements CommandSource {
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    public final Scoreboard scoreboard = new Scoreboard();
    public final StructureTemplateManager structureManager = new StructureTemplateManager();
    public final List<Component> messages = new ArrayList<>();
    private final Path worldDir;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread serverThread = Thread.currentThread();
    private boolean stopped;
    public MinecraftServer(Path worldDir) { this.worldDir = worldDir; }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return m_129880_(key); }
    public PlayerList m_6846_() { return playerList; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public Commands m_129892_() { return commands; }
    /**
     * The source sits at the origin here; Minecraft places it at the overworld spawn.
     */
    public CommandSourceStack m_129893_() { return new CommandSourceStack(this, new Vec3(0, 0, 0), m_129880_(Level.f_46428_), 4, "Server", Component.m_237113_("Server"), this, null); }
    /**
     * Messages are only collected here; Minecraft writes them to the server log.
     */
    public void m_213846_(Component message) { messages.add(message); }
    public void execute(Runnable task) { if (Thread.currentThread() == serverThread) task.run(); else tasks.add(task); }
    public void m_5705_(BooleanSupplier haveTime) {
        // Queued tasks all run at the start of each tick here; Minecraft runs them between ticks.
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, haveTime, this));
        for (ServerLevel level : List.copyOf(levels.values())) level.m_8793_();
        for (ServerPlayer p : List.copyOf(playerList.m_11314_())) {
            if (p.m_21224_()) { playerList.m_11236_(p, false); continue; }
            p.m_8119_();
            // Only each player's own chunk is loaded here; Minecraft keeps a view-distance area
            // loaded around players.
            p.m_284548_().getChunkSource().getChunk(p.m_20183_().m_123341_() >> 4, p.m_20183_().m_123343_() >> 4, true);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, haveTime, this));
    }
    public void m_7041_() {
        if (stopped) return;
        stopped = true;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer p : List.copyOf(playerList.m_11314_())) playerList.m_11286_(p);
        for (ServerLevel level : levels.values()) { level.getChunkSource().unloadAll(); level.getDataStorage().save(); }
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        if (ServerLifecycleHooks.currentServer == this) ServerLifecycleHooks.currentServer = null;
    }
}
