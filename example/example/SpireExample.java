/*
 * Reports what the mod registered and what is in the sanctum afterwards. It prints the loaded mod
 * ids with the mod's main class, the paths of spireofechoes ids in each of eight registries, the
 * simple names of the event subscribers, and the dimension the player ended up in. After the ticks
 * it prints the name and position of each SpireGuideEntity found around the box at X 118 to 119, Y
 * 136 to 137, Z -19 to -18.
 */
package example;

import com.u888.spireofechoes.entity.SpireGuideEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistry;
import standin.Host;
import standin.Loader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

// Does the host's part: boots the stand-in host with the mod in a temporary folder, logs one player into the sanctum, ticks 200 times.
public class SpireExample {
    public static void main(String[] args) throws Exception {
        Path dir = Files.createTempDirectory("spire-example");
        MinecraftServer server = Host.start(dir);
        System.out.println("Mod loaded: " + Loader.modIds + " -> " + Loader.modInstance.getClass().getName());
        for (var registry : List.of(Registries.ITEM, Registries.BLOCK, Registries.ENTITY_TYPE, Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.SOUND_EVENT, Registries.FLUID, Registries.CREATIVE_MODE_TAB)) {
            // Only the path of each id is printed, so spireofechoes:tar shows as tar, and ids of
            // any other namespace are filtered out.
            System.out.println("  " + registry.m_135782_() + ": " + ForgeRegistry.of(registry).keySet().stream()
                    .filter(id -> id.m_135827_().equals("spireofechoes")).map(ResourceLocation::m_135815_).toList());
        }
        System.out.println("Subscribers: " + Loader.subscribers.stream().map(Class::getSimpleName).toList());

        ResourceKey<Level> sanctum = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("tcrcore", "sanctum"));
        ServerPlayer player = Host.addPlayer(server, "Traveller", sanctum, 118.5, 136, -10.5);
        System.out.println("Player logged into " + player.m_9236_().m_46472_().m_135782_());
        Host.tick(server, 200);

        for (SpireGuideEntity enia : server.m_129880_(sanctum).m_45976_(SpireGuideEntity.class, new AABB(118, 136, -19, 119, 137, -18).m_82400_(50))) {
            System.out.println("In the sanctum: " + enia.m_7755_().getString() + " at " + enia.m_20182_());
        }
    }
}
