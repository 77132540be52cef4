/*
 * Registers one sound event, samsara_music, in the spireofechoes namespace, with the same id as
 * its own location. register hands the deferred register to the given event bus.
 */
package com.u888.spireofechoes.core.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SoundInit {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "spireofechoes");

    public static final RegistryObject<SoundEvent> SAMSARA_MUSIC = SOUND_EVENTS.register("samsara_music",
            () -> SoundEvent.m_262824_(new ResourceLocation("spireofechoes", "samsara_music")));

    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
