/*
 * Counts how many consecutive ticks a living server player spends with feet or eye position in the
 * tar block, storing the count in persistent data under TarSinkingTicks. At 30 the count resets,
 * three player calls run at once, and the move itself is queued on the server. Players with the
 * sediment_unlocked tag go to the sediment dimension at a spot scanned above x=0, z=0. Other
 * players go to a fixed point in another dimension, followed by a dialogue command. A single tick
 * outside the tar resets the count.
 */
package com.u888.spireofechoes.events;

import com.u888.spireofechoes.core.init.BlockInit;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class TarTeleportEvent {
    @SubscribeEvent
    public static void onPlayerTickInTar(TickEvent.PlayerTickEvent event) {
        // Acting only in the END phase, and only where f_46443_ is false, makes the count rise
        // once per server tick instead of twice.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;

        if (event.player instanceof ServerPlayer player) {
            if (!player.m_6084_()) return; // Ölü oyuncuya işlem yapma

            BlockState feet = player.m_9236_().m_8055_(player.m_20183_());
            // The eye position is checked as well as the feet, so a player whose head is submerged
            // still counts.
            BlockState head = player.m_9236_().m_8055_(BlockPos.m_274446_(player.m_146892_()));

            boolean inTar = feet.m_60713_(BlockInit.BLACK_TIDE_TAR.get()) || head.m_60713_(BlockInit.BLACK_TIDE_TAR.get());
            
            int timer = player.getPersistentData().m_128451_("TarSinkingTicks");

            if (inTar) {
                timer++;
                player.getPersistentData().m_128405_("TarSinkingTicks", timer);

                // 30 Tick (1.5 Saniye) sonra işlem
                if (timer >= 30) {
                    // The count is cleared before the teleport is queued, so a player still in tar
                    // starts a fresh 30-tick count instead of queuing another move on the next
                    // tick.
                    player.getPersistentData().m_128405_("TarSinkingTicks", 0);
                    
                    player.m_21153_(player.m_21233_());
                    player.m_20095_();
                    player.m_21219_();

                    // The tag is read now and captured by the lambda, so the destination reflects
                    // the player's state at the moment of sinking.
                    boolean sedimentUnlocked = player.m_19880_().contains("sediment_unlocked");

                    // Işınlamayı sunucu thread'inde sonraya erteliyoruz
                    player.m_20194_().execute(() -> {
                        if (sedimentUnlocked) {
                            ResourceKey<Level> sedimentKey = ResourceKey.m_135785_(Registries.f_256858_, 
                                    new ResourceLocation("spireofechoes", "sediment"));
                            ServerLevel targetLevel = player.f_8924_.m_129880_(sedimentKey);

                            // If this dimension is not found, the player stays where they are,
                            // although the three calls above have already run.
                            if (targetLevel != null) {
                                // --- Havada asılı kalmayı önleyen tarama ---
                                BlockPos spawnPos = new BlockPos(0, 300, 0);
                                // Yukarıdan (310) aşağıya doğru uygun yer taraması
                                for (int y = 310; y > 10; y--) {
                                    // The first match scanning down from the top wins. If nothing
                                    // between 310 and 11 qualifies, spawnPos stays at y=300.
                                    BlockPos check = new BlockPos(0, y, 0);
                                    // Bu blok ve üstündeki boşluksa VE altındaki blok sağlamsa buraya in
                                    if (targetLevel.m_8055_(check).m_60795_() && 
                                        targetLevel.m_8055_(check.m_7494_()).m_60795_() && 
                                        targetLevel.m_8055_(check.m_7495_()).m_60804_(targetLevel, check.m_7495_())) {
                                        spawnPos = check;
                                        break;
                                    }
                                }

                                // The player is centred on the block and raised 0.1, keeping their
                                // current yaw and pitch.
                                player.m_8999_(targetLevel, 
                                    spawnPos.m_123341_() + 0.5, 
                                    spawnPos.m_123342_() + 0.1, // Güvenlik payı
                                    spawnPos.m_123343_() + 0.5, 
                                    player.m_146908_(), player.m_146909_());
                                
                                // Applies a 100-tick effect at amplifier 0, with both boolean
                                // flags false.
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 100, 0, false, false));
                                player.m_213846_(Component.m_237115_("message.spireofechoes.fall_to_sediment").m_130940_(ChatFormatting.DARK_GRAY));
                            }
                    } else {
                            // Aine'nin olduğu dünyanın ID'si
                            ResourceKey<Level> aineKey = ResourceKey.m_135785_(Registries.f_256858_, 
                                    new ResourceLocation("tcrcore", "sanctum"));
                            ServerLevel aineLevel = player.f_8924_.m_129880_(aineKey);

                            if (aineLevel != null) {
                                // This is a fixed destination at (-10, 64, 20), with no ground
                                // scan.
                                player.m_8999_(aineLevel, -10, 64, 20, player.m_146908_(), player.m_146909_());
                                // After an 80-tick effect, the dialogue command runs with the
                                // player's own command source, so @s selects this player.
                                player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false));
                                
                                // Aine'nin diyaloğunu açar
                                player.f_8924_.m_129892_().m_230957_(player.m_20203_(), 
                                    "dialogue open aine_scold @s");
                            }
                        }
                    });
                }
            } else {
                // Any tick outside the tar zeros the count, so the 30 ticks must be consecutive.
                player.getPersistentData().m_128405_("TarSinkingTicks", 0);
            }
        }
    }
}
