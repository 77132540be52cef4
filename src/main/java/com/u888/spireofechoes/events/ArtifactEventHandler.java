/*
 * Helpers for worn relics: a Curios equipped check, and the effect of a broken combo.
 */
package com.u888.spireofechoes.events;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

import top.theillusivec4.curios.api.CuriosApi;

public class ArtifactEventHandler {

    public static boolean hasCurio(Player player, RegistryObject<Item> item) {
        // A player without a Curios inventory yields false. item.get() needs the registry object
        // to be filled already.
        return CuriosApi.getCuriosInventory(player).map(h -> h.isEquipped(item.get())).orElse(false);
    }

    // Contender Wraps: the hit breaks the combo counted in TowerEventHandler; a puff of smoke and a crack mark it.
    public static void flashComboBroken(ServerPlayer player) {
        // Setting SpireContenderCombo to 0 in the player's persistent data is what resets the
        // count; the smoke and the sound are only feedback.
        player.getPersistentData().m_128405_("SpireContenderCombo", 0);
        player.m_284548_().m_8767_(ParticleTypes.f_123755_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 8, 0.3, 0.5, 0.3, 0.02);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12018_, SoundSource.PLAYERS, 0.6F, 1.5F);
    }
}
