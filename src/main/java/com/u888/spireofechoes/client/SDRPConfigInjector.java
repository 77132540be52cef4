/*
 * Keeps the config directory's sdrp-common.json holding the fixed JSON text below, working on the
 * main thread during client setup. A missing file is created. An existing file is replaced when
 * its text lacks the token "YOUR_DISCORD_CLIENT_ID" and is left alone when the token is present.
 * Errors are logged and setup goes on.
 */
package com.u888.spireofechoes.client;

import com.u888.spireofechoes.SpireOfEchoes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = "spireofechoes", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class SDRPConfigInjector {

    @SubscribeEvent
    public static void onClientSetup(final FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            try {
                Path configFile = FMLPaths.CONFIGDIR.get().resolve("sdrp-common.json");
                // The clientId value is written as an unquoted bare token; the contains check
                // below looks for this same token, so changing one without the other would make
                // every start overwrite the file.
                String customConfigContent = "{\n" +
                        "  \"clientId\": YOUR_DISCORD_CLIENT_ID,\n" +
                        "  \"enabled\": true,\n" +
                        "  \"screenEvent\": true,\n" +
                        "  \"clientJoinEvent\": true,\n" +
                        "  \"logState\": false\n" +
                        "}";

                if (!Files.exists(configFile)) {
                    // CREATE with TRUNCATE_EXISTING makes the write replace any content rather
                    // than append to it.
                    Files.writeString(configFile, customConfigContent, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
                    SpireOfEchoes.LOGGER.info("sdrp-common.json not found, SpireOfEchoes custom config file successfully created.");
                } else {
                    String currentContent = Files.readString(configFile);
                    if (!currentContent.contains("YOUR_DISCORD_CLIENT_ID")) {
                        Files.writeString(configFile, customConfigContent, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
                        SpireOfEchoes.LOGGER.info("SDRP default config detected. Overwritten with custom modpack config.");
                    } else {
                        SpireOfEchoes.LOGGER.info("Custom sdrp-common.json already exists, skipping overwrite.");
                    }
                }
            } catch (Exception e) {
                SpireOfEchoes.LOGGER.error("sdrp-common.json mandatory import failed!", e);
            }
        });
    }
}
