// The stand-in host's API (the game cannot be had here): start a server with the mod's levels, add players, tick, run commands, right-click, use items, break blocks.
package standin;

import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Host {
    /**
     * Only these four levels are created, in this order, whereas the real server makes one level
     * per dimension in its registry.
     */
    private static final String[] LEVELS = { "minecraft:overworld", "tcrcore:sanctum", "spireofechoes:trials", "spireofechoes:sediment" };

    public static MinecraftServer start(Path dir) {
        Loader.boot(dir);
        if (ServerLifecycleHooks.currentServer != null) ServerLifecycleHooks.currentServer.m_7041_();
        Path world = dir.resolve("world");
        MinecraftServer server = new MinecraftServer(world);
        ServerLifecycleHooks.currentServer = server;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_(), Commands.CommandSelection.INTEGRATED, new CommandBuildContext() {}));
        for (String id : LEVELS) {
            ResourceLocation rl = new ResourceLocation(id);
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, rl);
            ServerLevel level = new ServerLevel(server, key, key == Level.f_46428_ ? world : world.resolve("dimensions").resolve(rl.m_135827_()).resolve(rl.m_135815_()));
            server.levels.put(key, level);
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    public static ServerPlayer addPlayer(MinecraftServer server, String name, ResourceKey<Level> dim, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, server.m_129880_(dim), name);
        player.m_6034_(x, y, z);
        server.m_6846_().m_11261_(player);
        // The client's player is a mirror wrapping this server player, not a separate entity kept
        // in step over the network as in the game.
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(player);
        return player;
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.m_5705_(() -> true);
            LocalPlayer mirror = Minecraft.m_91087_().f_91074_;
            // When the server's list no longer holds the mirrored player, as after a respawn, the
            // mirror is pointed at the listed player with the same UUID.
            if (mirror != null && !server.m_6846_().m_11314_().contains(mirror.server)) {
                ServerPlayer now = server.m_6846_().m_11259_(mirror.server.m_20148_());
                if (now != null) Minecraft.m_91087_().f_91074_ = new LocalPlayer(now);
            }
        }
    }

    public static int runCommand(ServerPlayer player, String command) { return player.f_8924_.m_129892_().m_230957_(player.m_20203_(), command); }

    public static InteractionResult rightClickEntity(ServerPlayer player, Entity target) { return player.m_36157_(target, InteractionHand.MAIN_HAND); }

    public static InteractionResult rightClickBlock(ServerPlayer player, BlockPos pos) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        Level level = player.m_9236_();
        // The hit is always the center of the block's top face, where the game uses the player's
        // actual aim.
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5), Direction.UP, pos, false);
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit))) return InteractionResult.PASS;
        BlockState state = level.m_8055_(pos);
        // The block is always used first, even for a sneaking player holding an item, which the
        // game would skip.
        InteractionResult result = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
        ItemStack stack = player.m_21120_(hand);
        if (result.m_19077_() || stack.m_41619_()) return result;
        BlockPos placed = level.m_8055_(pos).m_60795_() ? pos : pos.m_7494_();
        BlockState before = level.m_8055_(placed);
        int count = stack.m_41613_();
        result = stack.m_41720_().m_6225_(new UseOnContext(player, hand, hit));
        if (level.m_8055_(placed) != before && MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(new BlockSnapshot(level.m_46472_(), level, placed, before), state, player))) {
            level.m_7731_(placed, before, 3);
            stack.m_41764_(count);
            return InteractionResult.FAIL;
        }
        return result;
    }

    public static InteractionResultHolder<ItemStack> useItem(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        if (result.getObject() != stack) player.m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, result.getObject());
        return result;
    }

    public static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        Level level = player.m_9236_();
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player))) return false;
        // The block becomes air directly, so nothing drops and tool and mining time play no part.
        return level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public static void logout(ServerPlayer player) { player.f_8924_.m_6846_().m_11286_(player); }
}
