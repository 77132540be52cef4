// Stand-in for Forge's mod loader (FML): boots the mod found on the classpath, once per JVM.
package standin;

import java.io.IOException;
import java.lang.reflect.*;
import java.net.URI;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;
import com.p1nero.tcrcore.capability.TCRQuestManager;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.*;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.*;
import net.minecraftforge.registries.DeferredRegister;

public final class Loader {
    // Classes whose static initializers register the game's (and the pack's) constants.
    static final String[] CONSTANT_HOLDERS = { "net.minecraft.sounds.SoundEvents", "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.level.block.Blocks", "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.entity.EntityType", "net.minecraft.world.item.Items",
        "net.minecraft.world.level.block.entity.BlockEntityType", "net.minecraft.world.inventory.MenuType", "net.minecraft.world.damagesource.DamageTypes",
        "net.minecraft.world.item.CreativeModeTabs", "yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes", "standin.bosses.StandInBosses" };
    // Registry order of the registration events: what is made later may use what was made earlier.
    static final List<String> REGISTRY_ORDER = List.of("forge:fluid_type", "minecraft:sound_event", "minecraft:fluid", "minecraft:mob_effect", "minecraft:block",
        "minecraft:attribute", "minecraft:entity_type", "minecraft:item", "minecraft:block_entity_type", "minecraft:menu", "minecraft:creative_mode_tab");

    public static final Set<String> modIds = new LinkedHashSet<>();
    public static Object modInstance;
    public static final List<Class<?>> subscribers = new ArrayList<>();
    public static final List<Object> renderers = new ArrayList<>();
    private static boolean booted;

    /**
     * Runs at most once per JVM, so later calls keep the first boot's registries, subscribers and
     * renderers.
     */
    public static synchronized void boot(Path dir) {
        if (booted) return;
        booted = true;
        try {
            FMLPaths.GAMEDIR.set(dir);
            FMLPaths.CONFIGDIR.set(Files.createDirectories(dir.resolve("config")));
            ClassLoader cl = Loader.class.getClassLoader();
            for (String name : CONSTANT_HOLDERS) Class.forName(name, true, cl);

            Class<?> modClass = null;
            List<Class<?>> subs = new ArrayList<>();
            for (String name : scanModClasses(cl)) {
                Class<?> c = Class.forName(name, false, cl);
                Mod mod = c.getAnnotation(Mod.class);
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                // Only the last scanned @Mod class whose id appears in a mods.toml is kept and
                // constructed, whereas FML loads every mod it finds.
                if (mod != null && modIds.contains(mod.value())) modClass = c;
                if (sub != null) subs.add(c);
            }
            if (modClass == null) throw new IllegalStateException("No @Mod class for " + modIds);

            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
            IEventBus modBus = context.getModEventBus();
            modInstance = modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);

            for (Class<?> c : subs) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (!modIds.contains(sub.modid()) || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
                subscribers.add(c);
            }

            List<DeferredRegister<?>> regs = new ArrayList<>(DeferredRegister.ON_BUS);
            // Registries fire in the fixed REGISTRY_ORDER, and any registry not listed comes after
            // all listed ones.
            regs.sort(Comparator.comparingInt(r -> { int i = REGISTRY_ORDER.indexOf(r.registry.key.location().toString()); return i < 0 ? REGISTRY_ORDER.size() : i; }));
            regs.forEach(DeferredRegister::addEntries);

            Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
            modBus.post(new EntityAttributeCreationEvent(attributes));
            attributes.forEach(DefaultAttributes::put);

            // Common and client setup both run here, one after the other, and work queued during
            // each runs right after its post on this thread.
            FMLCommonSetupEvent common = new FMLCommonSetupEvent();
            modBus.post(common);
            common.runQueuedWork();
            FMLClientSetupEvent client = new FMLClientSetupEvent();
            modBus.post(client);
            client.runQueuedWork();
            EntityRenderersEvent.RegisterRenderers renderersEvent = new EntityRenderersEvent.RegisterRenderers();
            modBus.post(renderersEvent);
            renderers.addAll(renderersEvent.build());

            TCRQuestManager.init();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error r) throw r;
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // Class names under every classpath root holding META-INF/mods.toml whose bytes name @Mod or @Mod.EventBusSubscriber; the mod ids read from the toml.
    static List<String> scanModClasses(ClassLoader cl) throws IOException {
        List<String> found = new ArrayList<>();
        for (URL url : Collections.list(cl.getResources("META-INF/mods.toml"))) {
            String toml;
            try (var in = url.openStream()) { toml = new String(in.readAllBytes()); }
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
            while (m.find()) modIds.add(m.group(1));
            URI uri = URI.create(url.toString().replaceFirst("META-INF/mods\\.toml$", ""));
            FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(URI.create(uri.toString().substring(0, uri.toString().indexOf("!/"))), Map.of()) : null;
            Path root = jar == null ? Path.of(uri) : jar.getPath("/");
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(p).toString().replace('\\', '/').replaceAll("\\.class$", "").replace('/', '.');
                    // Classes are picked by searching their raw bytes for the annotation
                    // descriptors rather than by parsing their annotations.
                    String bytes = new String(Files.readAllBytes(p), java.nio.charset.StandardCharsets.ISO_8859_1);
                    if (bytes.contains("Lnet/minecraftforge/fml/common/Mod;") || bytes.contains("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) found.add(name);
                }
            } finally { if (jar != null) jar.close(); }
        }
        return found;
    }
}
