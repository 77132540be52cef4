/*
 * Keeps players in the sediment dimension from dying by the void or by falling: each server tick a
 * living player there below y -65 is teleported to y 320 at the same x and z with their velocity
 * kept, and every fall damage event for a player there is cancelled. Both handlers identify the
 * dimension by comparing its id string.
 */
package com.u888.spireofechoes.events;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class SedimentPhysicsHandler {

    private static final String SEDIMENT_DIMENSION = "spireofechoes:sediment";

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side runs, once per tick after the player's movement.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) {
            return;
        }

        Player player = event.player;
        // Dead players are left where they are.
        if (!player.m_6084_()) return;

        if (player.m_9236_().m_46472_().m_135782_().toString().equals(SEDIMENT_DIMENSION)) {

            // 掉出底部时传送回顶部并保留速度
            if (player.m_20186_() < -65.0D) {
                if (player instanceof ServerPlayer serverPlayer) {
                    // Velocity is read before teleportTo and written back after it, so the player
                    // keeps falling at the same speed from the top.
                    Vec3 motion = player.m_20184_();
                    serverPlayer.m_6021_(player.m_20185_(), 320.0D, player.m_20189_());
                    serverPlayer.m_20256_(motion);
                    // Setting hurtMarked makes the server send the restored velocity to the
                    // client.
                    serverPlayer.f_19864_ = true;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerFall(LivingFallEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (player.m_9236_().m_46472_().m_135782_().toString().equals(SEDIMENT_DIMENSION)) {
                // Zeroing the distance and cancelling the event means no fall damage in this
                // dimension at all, including the landing after a wrap from the bottom.
                event.setDistance(0.0F);
                event.setCanceled(true);
            }
        }
    }
}
