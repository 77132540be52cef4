/*
 * Boots one server for the class and checks that the mod's startup wired everything up: registry
 * objects from six init holders resolve under the spireofechoes namespace, listed entity types
 * carry attributes, the traders file is written and read back, and each event-bus subscriber class
 * was registered. It also checks that the mod-bus and Forge-bus handlers both ran, and that every
 * mixin applies without error.
 */
package com.u888.spireofechoes;

import com.u888.spireofechoes.config.TraderConfigManager;
import com.u888.spireofechoes.core.init.*;
import com.u888.spireofechoes.entity.trader.TraderMountHelper;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.MixinEnvironment;
import standin.Host;
import standin.Loader;
import standin.MixinAgent;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

// J1: the host constructs the mod and runs its setup.
class ModStartTest {
    @TempDir static Path dir;
    static MinecraftServer server;

    @BeforeAll
    static void start() { server = Host.start(dir); }

    @Test
    void everyRegistryObjectResolvesUnderItsId() throws Exception {
        Map<Class<?>, IForgeRegistry<?>> holders = Map.of(ItemInit.class, ForgeRegistries.ITEMS, BlockInit.class, ForgeRegistries.BLOCKS,
                EntityInit.class, ForgeRegistries.ENTITY_TYPES, BlockEntityInit.class, ForgeRegistries.BLOCK_ENTITY_TYPES,
                MenuInit.class, ForgeRegistries.MENU_TYPES, SoundInit.class, ForgeRegistries.SOUND_EVENTS);
        int count = 0;
        for (var holder : holders.entrySet()) {
            for (Field f : holder.getKey().getFields()) {
                // Only public fields holding a RegistryObject count; get(null) reads static
                // fields, and any other field is skipped.
                if (f.get(null) instanceof RegistryObject<?> ro) {
                    // The holder must resolve to the exact instance the Forge registry holds under
                    // that id, and the id labels any failure.
                    assertSame(ro.get(), holder.getValue().getValue(ro.getId()), ro.getId().toString());
                    assertEquals("spireofechoes", ro.getId().m_135827_());
                    count++;
                }
            }
        }
        // The floor of more than 70 keeps the loop from passing when reflection finds few or no
        // fields.
        assertTrue(count > 70, "registry objects: " + count);
        // The fluid and the creative tab sit outside the six holders and are only checked for
        // presence.
        assertNotNull(FluidInit.TAR_FLUID_SOURCE.get());
        assertNotNull(SpireOfEchoes.SPIRE_TAB.get());
    }

    @Test
    void entityTypesHaveAttributes() {
        ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("tcrcore", "sanctum")));
        for (RegistryObject<? extends EntityType<?>> type : List.of(EntityInit.SPIRE_GUIDE, EntityInit.NPC2, EntityInit.NPC3,
                EntityInit.GARRICK, EntityInit.VESPER, EntityInit.ALDOUS, EntityInit.SAMSARA)) {
            // Each type is built in the sanctum level; the cast fails for a non-living type, and a
            // zero attribute fails with the type's id.
            LivingEntity entity = (LivingEntity) type.get().m_20615_(level);
            assertTrue(entity.m_21133_(Attributes.f_22276_) > 0, type.getId().toString());
        }
    }

    @Test
    void tradersJsonWrittenAndLoaded() {
        assertTrue(Files.exists(FMLPaths.CONFIGDIR.get().resolve("spireofechoes/traders.json")));
        MerchantOffers offers = new MerchantOffers();
        TraderConfigManager.applyTrades("garrick", offers);
        // The first trade applied for garrick yields smithing stone 1, showing the written file
        // was loaded.
        assertSame(ItemInit.SMITHING_STONE_1.get(), offers.get(0).result.m_41720_());
    }

    @Test
    void subscribersReceiveEvents() throws Exception {
        Path root = Path.of(SpireOfEchoes.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(root.resolve("com/u888/spireofechoes"))) {
            // Walks the mod package's compiled classes, skipping paths containing mixin because
            // mixin classes are not loaded as ordinary classes.
            for (Path p : files.filter(p -> p.toString().endsWith(".class") && !p.toString().contains("mixin")).toList()) {
                // Turns the relative path into a class name and loads it without initialising, so
                // no static code runs just for this check.
                Class<?> c = Class.forName(root.relativize(p).toString().replace('/', '.').replace(".class", ""), false, getClass().getClassLoader());
                if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) assertTrue(Loader.subscribers.contains(c), c.getName());
            }
        }
        // MOD bus: client setup bound the affinity screen; FORGE bus: a marked trader horse is not hurt.
        assertTrue(MenuScreens.SCREENS.containsKey(MenuInit.AFFINITY_TABLE.get()));
        Horse horse = EntityType.f_20457_.m_20615_(server.m_129880_(net.minecraft.world.level.Level.f_46428_));
        horse.getPersistentData().m_128379_(TraderMountHelper.MOUNT_MARKER_TAG, true);
        // post returns true when a listener cancels the event, so the marked horse's hurt is
        // cancelled.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(horse, horse.m_269291_().m_269063_(), 5)));
    }

    @Test
    void everyMixinApplies() {
        // audit forces every pending mixin to be applied now, and MixinAgent.errors gathers any
        // failure, so the list must be empty.
        MixinEnvironment.getCurrentEnvironment().audit();
        assertEquals(List.of(), MixinAgent.errors);
    }
}
