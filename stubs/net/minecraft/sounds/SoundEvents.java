// Stand-in for Minecraft's SoundEvents (the game cannot be had here): each constant is registered as minecraft:<sound id>.
package net.minecraft.sounds;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;

public class SoundEvents {
    public static final SoundEvent f_11671_ = r("block.anvil.use"), f_11713_ = r("item.book.page_turn"), f_11860_ = r("block.end_portal.spawn"),
        f_12018_ = r("entity.item.break"), f_12347_ = r("item.shield.break"), f_12404_ = r("particle.soul_escape"), f_12509_ = r("entity.villager.yes"),
        f_12555_ = r("entity.wither.break_block"), f_12563_ = r("entity.wither.spawn"), f_144243_ = r("block.amethyst_block.chime"), f_215769_ = r("entity.warden.roar");
    private static SoundEvent r(String id) { ResourceLocation l = new ResourceLocation("minecraft", id); SoundEvent e = SoundEvent.m_262824_(l); ForgeRegistry.of(Registries.SOUND_EVENT).register(l, e); return e; }
}
