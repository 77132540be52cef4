/*
 * Makes sure the game directory's servers.dat lists the entry named SERVER_NAME with address
 * SERVER_IP, working on the main thread during client setup. If that entry exists with another
 * address, only its address is changed. If it is absent, a new entry is put ahead of all existing
 * ones. The file is written back only when something changed, so a correct existing entry leaves
 * it untouched. Any exception while reading, editing or writing is logged and does not stop setup.
 */
package com.u888.spireofechoes.client;

import com.mojang.logging.LogUtils;

import java.io.File;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "spireofechoes", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class NelumboServerInjector {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String SERVER_IP = "203.0.113.10";
    private static final String SERVER_NAME = "ExampleNet (Auto added)";

    @SubscribeEvent
    public static void onClientSetup(final FMLClientSetupEvent event) {
        // enqueueWork defers the lambda so it runs on the main thread rather than on the parallel
        // setup worker.
        event.enqueueWork(() -> {
            try {
                File serverFile = FMLPaths.GAMEDIR.get().resolve("servers.dat").toFile();
                CompoundTag serverData;
                // Starts empty so a missing file, or a file without a servers list, still gives a
                // list to scan and prepend to.
                ListTag serversTag = new ListTag();

                if (serverFile.exists()) {
                    serverData = NbtIo.m_128953_(serverFile);
                    // In NBT, tag type 9 is a list and 10 is a compound, so only a "servers" list
                    // of compounds is read; anything else is treated as no servers.
                    if (serverData != null && serverData.m_128425_("servers", 9)) {
                        serversTag = serverData.m_128437_("servers", 10);
                    }
                } else {
                    serverData = new CompoundTag();
                }

                boolean found = false;
                boolean modified = false;

                // The scan stops at the first entry whose name matches exactly, so any later
                // duplicates keep their own addresses.
                for (int i = 0; i < serversTag.size(); i++) {
                    CompoundTag entry = serversTag.m_128728_(i);
                    if (entry.m_128461_("name").equals(SERVER_NAME)) {
                        found = true;
                        if (!entry.m_128461_("ip").equals(SERVER_IP)) {
                            entry.m_128359_("ip", SERVER_IP);
                            modified = true;
                            LOGGER.info("ExampleNet IP address has been UPDATED dynamically in servers.dat!");
                        }
                        break;
                    }
                }

                if (!found) {
                    CompoundTag newServer = new CompoundTag();
                    newServer.m_128359_("name", SERVER_NAME);
                    newServer.m_128359_("ip", SERVER_IP);
                    newServer.m_128379_("hidden", false);

                    // A fresh list is built so the new entry lands at index 0, e.g. an existing
                    // [A, B] becomes [new, A, B].
                    ListTag newServersTag = new ListTag();
                    newServersTag.add(newServer);
                    newServersTag.addAll(serversTag);
                    serverData.m_128365_("servers", newServersTag);
                    
                    modified = true;
                    LOGGER.info("ExampleNet successfully injected at the TOP of servers.dat!");
                }

                // An entry that matched with the correct address leaves modified false, so nothing
                // is written.
                if (modified) {
                    NbtIo.m_128955_(serverData, serverFile);
                }

            } catch (Exception e) {
                LOGGER.error("Failed to inject/update ExampleNet in servers.dat", e);
            }
        });
    }
}
