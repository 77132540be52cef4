/*
 * When the spireofechoes:trials dimension loads, copies bundled region, entities and poi files
 * from the mod jar into that dimension's folder in the world save. Each of the four listed files
 * is tried for all three types, twelve copies in all. Files already on disk are left untouched, so
 * later loads keep whatever is there.
 */
package com.u888.spireofechoes.util;

import com.u888.spireofechoes.SpireOfEchoes;
import net.minecraft.server.level.ServerLevel;

public class SpireWorldCopier {

    public static void onDimensionLoad(ServerLevel level) {
        net.minecraft.server.MinecraftServer server = level.getServer();
        // Without a server there is no world path, so nothing is copied.
        if (server == null) return;
        java.nio.file.Path worldPath = server.getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT);

        String namespace = level.dimension().location().getNamespace();
        String path = level.dimension().location().getPath();

        if (namespace.equals("spireofechoes") && path.equals("trials")) {
            java.nio.file.Path targetWorld =
                    worldPath.resolve("dimensions/spireofechoes/trials");

            String[] files = {
                    "r.12.10.mca",
                    "r.14.11.mca",
                    "r.-1.-1.mca",
                    "r.14.10.mca"
            };

            for (String file : files) {
                copyFromJar("trials", "region", file, targetWorld);
                copyFromJar("trials", "entities", file, targetWorld);
                copyFromJar("trials", "poi", file, targetWorld);
            }
        }
    }

    private static void copyFromJar(String sub, String type, String fileName, java.nio.file.Path targetBase) {
        java.nio.file.Path out = targetBase.resolve(type).resolve(fileName);

        // Existing files are not overwritten; only absent files are filled in.
        if (java.nio.file.Files.exists(out)) return;

        String resourcePath = "/assets/spireofechoes/templates/" + sub + "/" + type + "/" + fileName;

        try (java.io.InputStream in = SpireOfEchoes.class.getResourceAsStream(resourcePath)) {
            // A template missing from the jar is skipped without any log message.
            if (in == null) return;
            java.nio.file.Files.createDirectories(out.getParent());
            java.nio.file.Files.copy(in, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            SpireOfEchoes.LOGGER.info("[SpireOfEchoes] Copied: " + resourcePath);
        } catch (Exception e) {

            // Errors are printed and swallowed, so one failed copy does not stop the rest of the
            // loop.
            e.printStackTrace();
        }
    }
}
