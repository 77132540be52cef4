/*
 * Cancels the hurt and death events for every Horse whose persistent data has the trader mount
 * marker set to true.
 */
package com.u888.spireofechoes.entity.trader;

import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * "spireofechoes_trader_mount" isaretli atlari hasar ve olumden korur.
 */
@Mod.EventBusSubscriber(modid = "spireofechoes")
public class TraderMountProtection {

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Horse horse)) return;
        // An absent marker reads as false, so unmarked horses are left unchanged.
        if (!horse.getPersistentData().m_128471_(TraderMountHelper.MOUNT_MARKER_TAG)) return;
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Horse horse)) return;
        if (!horse.getPersistentData().m_128471_(TraderMountHelper.MOUNT_MARKER_TAG)) return;
        // Cancelling the death event as well covers deaths that do not go through the hurt event.
        event.setCanceled(true);
    }
}
