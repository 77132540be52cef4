/*
 * Forge entry point for the mod. The constructor registers the config, every deferred registry and
 * the creative tab, and adds listeners on the mod bus. It then registers this instance on the
 * Forge bus for level loads, server ticks and server shutdown. On each server run, the tick
 * handler first runs the sanctum migrations once. It then waits for a player to be in the sanctum,
 * counts 100 ticks, clears fixed block regions and spawns the guide if none is nearby. The static
 * flags and the tick counter are reset when the server stops. The nested client class registers
 * the menu screen and the renderers.
 */
package com.u888.spireofechoes;

import com.mojang.logging.LogUtils;
import com.u888.spireofechoes.client.SpireGuideRenderer;
import com.u888.spireofechoes.client.renderer.SamsaraBossRenderer;
import com.u888.spireofechoes.client.renderer.SpireTraderRenderer;
import com.u888.spireofechoes.config.TraderConfigManager;
import com.u888.spireofechoes.core.init.BlockEntityInit;
import com.u888.spireofechoes.core.init.BlockInit;
import com.u888.spireofechoes.core.init.EntityInit;
import com.u888.spireofechoes.core.init.FluidInit;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.MenuInit;
import com.u888.spireofechoes.core.init.SoundInit;
import com.u888.spireofechoes.entity.Npc2Entity;
import com.u888.spireofechoes.entity.Npc3Entity;
import com.u888.spireofechoes.entity.SpireGuideEntity;
import com.u888.spireofechoes.entity.custom.SamsaraBossEntity;
import com.u888.spireofechoes.entity.trader.AbstractSpireTrader;
import com.u888.spireofechoes.util.SpireMetrics;
import com.u888.spireofechoes.util.SpireWorldCopier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

import software.bernie.geckolib.GeckoLib;

/**
 * This literal is the same text as MODID, which the deferred registers and the client subscriber
 * use, so the two must be changed together.
 */
@Mod("spireofechoes")
public class SpireOfEchoes {

    public static final String MODID = "spireofechoes";
    public static final Logger LOGGER = LogUtils.getLogger();

    // --- Tick-based spawn logic ---
    private int spawnDelayCounter = 0;
    /**
     * npcSpawned is static while spawnDelayCounter belongs to the instance. onServerStopped resets
     * both. Once npcSpawned is true, onServerTick returns right after its migration step.
     */
    private static boolean npcSpawned = false;

    // --- Creative Mode Tab Registry ---
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * The icon supplier and the displayItems lambda run only when the tab is built or shown, after
     * registration, so their get() calls resolve. Entries appear in the order accept is called,
     * and the tab is placed after the vanilla combat tab.
     */
    public static final RegistryObject<CreativeModeTab> SPIRE_TAB = CREATIVE_MODE_TABS.register("spire_tab",
            () -> CreativeModeTab.builder()
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> ItemInit.UNKNOWN_KEY.get().getDefaultInstance())
                    .title(Component.translatable("creativetab.spireofechoes_tab"))
                    .displayItems((parameters, output) -> {
                        // --- ITEMS ---
                        output.accept(ItemInit.UNKNOWN_KEY.get());
                        output.accept(ItemInit.AFFINITY_TABLE.get());
                        output.accept(ItemInit.SMITHING_STONE_1.get());
                        output.accept(ItemInit.SMITHING_STONE_2.get());
                        output.accept(ItemInit.SMITHING_STONE_3.get());
                        output.accept(ItemInit.SMITHING_STONE_4.get());
                        output.accept(ItemInit.SMITHING_STONE_5.get());
                        output.accept(ItemInit.SMITHING_STONE_6.get());
                        output.accept(ItemInit.SMITHING_STONE_7.get());
                        output.accept(ItemInit.RUNE_HEAVY.get());
                        output.accept(ItemInit.RUNE_BLOOD.get());
                        output.accept(ItemInit.RUNE_HOLLOW.get());
                        output.accept(ItemInit.RUNE_KEEN.get());
                        output.accept(ItemInit.RUNE_MAGIC.get());
                        output.accept(ItemInit.RUNE_QUALITY.get());
                        output.accept(ItemInit.GOLD_COIN.get());
                        output.accept(ItemInit.SILVER_COIN.get());
                        output.accept(ItemInit.SEIRAN.get());
                        output.accept(ItemInit.HEKIREKI.get());
                        output.accept(ItemInit.SAMSARA_SWORD.get());
                        output.accept(ItemInit.EASY_SPIRE_POUCH.get());
                        output.accept(ItemInit.NORMAL_SPIRE_POUCH.get());
                        output.accept(ItemInit.HARD_SPIRE_POUCH.get());
                        output.accept(ItemInit.HELL_SPIRE_POUCH.get());

                        // --- RELICS ---
                        output.accept(ItemInit.UNFLINCHING_BANDANA.get());
                        output.accept(ItemInit.BLOOD_FRENZY_VISOR.get());
                        output.accept(ItemInit.MAD_KING_CROWN.get());
                        output.accept(ItemInit.SECOND_WIND_PENDANT.get());
                        output.accept(ItemInit.CONTENDER_WRAPS.get());
                        output.accept(ItemInit.BLOOD_ECHO_CHARM.get());
                        output.accept(ItemInit.GRANDMASTERS_GAMBIT.get());
                        output.accept(ItemInit.SPELLBLADE_SIGNET.get());
                        output.accept(ItemInit.IRON_BULWARK_SIGNET.get());
                        output.accept(ItemInit.CURSED_BLOODBAND.get());
                        output.accept(ItemInit.ARTISANS_LOOP.get());
                        output.accept(ItemInit.SUNDERERS_GRASP.get());
                        output.accept(ItemInit.FEATHERWEIGHT_BAND.get());
                        output.accept(ItemInit.GALE_PIERCER_BAND.get());

                        // --- AFFIX FRAGMENTS ---
                        output.accept(ItemInit.INFERNAL_FRAGMENT.get());
                        output.accept(ItemInit.SEDIMENT_SPARK.get());
                        output.accept(ItemInit.BRONZE_FRAGMENT.get());
                        output.accept(ItemInit.PHOENIX_FRAGMENT.get());
                        output.accept(ItemInit.FROST_FRAGMENT.get());

                        // The entries from here on follow the fragments without a heading. Each
                        // get() needs its ItemInit entry to be registered, because
                        // RegistryObject.get() throws for an absent entry.
                        output.accept(ItemInit.ALCHEMY_DESK.get());
                        output.accept(ItemInit.SEDIMENT_CORE.get());
                        output.accept(ItemInit.OBSIDIAN_SLAB.get());
                        output.accept(ItemInit.OBSIDIAN_STAIRS.get());
                        output.accept(ItemInit.CRYING_OBSIDIAN_SLAB.get());
                        output.accept(ItemInit.CRYING_OBSIDIAN_STAIRS.get());
                        output.accept(ItemInit.TAR_BUCKET.get());
                        output.accept(ItemInit.ENDERMAN_ESSENCE.get());
                        output.accept(ItemInit.SAULOMONK_ESSENCE.get());
                        output.accept(ItemInit.EVIL_SKELETON_ESSENCE.get());
                        output.accept(ItemInit.HOLLOW_ESSENCE.get());
                        output.accept(ItemInit.GUARDIAN_ESSENCE.get());
                        output.accept(ItemInit.LYCANTH_ESSENCE.get());
                        output.accept(ItemInit.EVOKER_ESSENCE.get());
                    })
                    .build());

    /**
     * GeckoLib is initialised before any registry is attached. The config is written to a
     * subfolder of the config directory under the given file name.
     */
    public SpireOfEchoes(FMLJavaModLoadingContext context) {
        GeckoLib.initialize();
        IEventBus modEventBus = context.getModEventBus();

        // Register Configuration
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC, "spireofechoes/settings.toml");

        // Registries
        ItemInit.register(modEventBus);
        EntityInit.register(modEventBus);
        BlockInit.register(modEventBus);
        BlockEntityInit.register(modEventBus);
        MenuInit.register(modEventBus);
        SoundInit.register(modEventBus);
        FluidInit.register(modEventBus);
        // Every DeferredRegister must be attached to the mod bus here, in the constructor, before
        // the registry events fire.
        CREATIVE_MODE_TABS.register(modEventBus);

        // These two are mod-bus lifecycle events, so they need explicit listeners. The
        // @SubscribeEvent instance methods below are reached only through the Forge bus
        // registration on the next line.
        modEventBus.addListener(this::entityAttributes);
        modEventBus.addListener(this::commonSetup);
        // Registering the instance rather than the class picks up the non-static @SubscribeEvent
        // methods onLevelLoad, onServerStopped and onServerTick.
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Supplies the attribute map for each living entity type from EntityInit. A type left out here
     * has no attributes registered for it.
     */
    private void entityAttributes(EntityAttributeCreationEvent event) {
        // Standard Guides
        event.put(EntityInit.SPIRE_GUIDE.get(), SpireGuideEntity.createAttributes().build());
        event.put(EntityInit.NPC2.get(), Npc2Entity.createAttributes().build());
        event.put(EntityInit.NPC3.get(), Npc3Entity.createAttributes().build());

        // Traders (shared attributes)
        event.put(EntityInit.GARRICK.get(), AbstractSpireTrader.createAttributes().build());
        event.put(EntityInit.VESPER.get(), AbstractSpireTrader.createAttributes().build());
        event.put(EntityInit.ALDOUS.get(), AbstractSpireTrader.createAttributes().build());

        // Samsara boss
        event.put(EntityInit.SAMSARA.get(), SamsaraBossEntity.createAttributes().build());
    }

    /**
     * SpireMetrics.load runs directly in the setup handler, while the trader config load is queued
     * with enqueueWork to run later on the main thread.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        // Load metrics
        SpireMetrics.load();

        // Load the trader configuration
        event.enqueueWork(TraderConfigManager::loadConfig);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLevelLoad(LevelEvent.Load event) {
        // Only server levels are passed on, so client-side level loads are ignored.
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            // Runs at lowest priority, after other handlers of this event.
            SpireWorldCopier.onDimensionLoad(serverLevel);
        }
    }

    /**
     * Set only once the sanctum level exists and its migrations have run, then cleared in
     * onServerStopped.
     */
    private static boolean sanctumMigrationDone = false;

    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        // The next world opened in this game gets its migrations and arrival too
        sanctumMigrationDone = false;
        npcSpawned = false;
        // Resetting the counter makes the 100-tick wait start again from zero on the next server
        // run.
        spawnDelayCounter = 0;
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // The server tick event fires for both START and END phases, so filtering on END makes
        // each tick count once.
        if (event.phase != TickEvent.Phase.END)
            return;

        net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        if (server == null)
            return;

        // The dimension id is tcrcore:sanctum. getLevel returns null when that dimension is not
        // loaded, and in that case neither migration nor spawning happens.
        ServerLevel sanctum = server
                .getLevel(net.minecraft.resources.ResourceKey.create(Registries.DIMENSION,
                        new net.minecraft.resources.ResourceLocation("tcrcore", "sanctum")));

        // --- Sanctum Migration (runs once) ---
        if (!sanctumMigrationDone && sanctum != null) {
            // Migrations run on the first END tick in which the sanctum exists, whether or not a
            // player is present, and before the spawn checks.
            com.u888.spireofechoes.util.SanctumMigrationManager.runPendingMigrations(sanctum);
            sanctumMigrationDone = true;
        }

        if (npcSpawned)
            return;
        // The wait starts only once a player is in the sanctum. If all players leave, the counter
        // keeps its value until someone returns.
        if (sanctum == null || sanctum.players().isEmpty())
            return;

        // --- Spawn Anchor ---
        BlockPos pos = new BlockPos(118, 136, -19);

        // Load the chunk containing the spawn anchor
        sanctum.getChunkSource().getChunk(pos.getX() >> 4, pos.getZ() >> 4, true);

        // Before this, each waiting tick loads the anchor's chunk. The chunk coordinates use
        // arithmetic shifts, for example 118 >> 4 = 7 and -19 >> 4 = -2, since the shift rounds
        // down for negatives. At 20 ticks per second, 100 counted ticks is the 5 seconds noted
        // below.
        spawnDelayCounter++;
        if (spawnDelayCounter < 100)
            return; // 5 seconds

        // Clear original wall location
        sanctum.setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(),
                3);

        // Rectangular hole in the wall at X=133
        for (int y = 137; y <= 144; y++) {
            // Clears 8 heights (137 to 144) by 26 z positions (-32 to -7), which is 208 blocks at
            // x = 133. Flag 3 both notifies neighbours and sends the change to clients.
            for (int z = -32; z <= -7; z++) {
                sanctum.setBlock(new BlockPos(133, y, z),
                        net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
            }
        }

        // Clear a small pocket (x 107-108, y 146-148, z -31..-30)
        for (int x = 107; x <= 108; x++) {
            // The pocket is 2 by 3 by 2, or 12 blocks.
            for (int y = 146; y <= 148; y++) {
                for (int z = -31; z <= -30; z++) {
                    sanctum.setBlock(new BlockPos(x, y, z),
                            net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }

        // --- NPC Spawning Logic ---
        // Perfectly centered in the 118, 136, -19 block
        double spawnX = 118.5;
        // The 0.5 offsets put the entity at the centre of block 118, -19, since -19 + 0.5 = -18.5.
        // Y stays at the bottom face of block 136.
        double spawnY = 136.0;
        double spawnZ = -18.5;

        // Spawn the NPC if none is within 50 blocks
        if (sanctum.getEntitiesOfClass(SpireGuideEntity.class, new AABB(pos).inflate(50.0)).isEmpty()) {
            // The guide check spans new AABB(pos) grown by 50, which is x 68 to 169, y 86 to 187
            // and z -69 to 32. A persisted guide from an earlier run therefore blocks a duplicate.
            // create may return null, and then nothing is spawned.
            SpireGuideEntity enia = EntityInit.SPIRE_GUIDE.get().create(sanctum);
            if (enia != null) {
                enia.setPos(spawnX, spawnY, spawnZ);
                enia.setCustomName(Component.literal("???"));
                enia.setCustomNameVisible(true);
                // Persistence keeps the guide from despawning, and no gravity keeps it at the set
                // Y.
                enia.setPersistenceRequired();
                enia.setNoGravity(true);
                sanctum.addFreshEntity(enia);
                LOGGER.info("[SpireOfEchoes] Enia has successfully arrived at the Sanctum and obstacles have been cleared.");
            }
        }

        // The flag is set even when a guide already existed or create returned null. The block
        // clearing therefore runs once per server run, and again after each restart.
        npcSpawned = true;
    }

    /**
     * Limited to the client dist and the mod bus, so these client classes are not loaded on a
     * dedicated server.
     */
    @Mod.EventBusSubscriber(modid = SpireOfEchoes.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        @SubscribeEvent
        public static void onClientSetup(net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent event) {
            // The screen factory is registered through enqueueWork, so it runs later on the main
            // thread rather than in the parallel setup handler. The menu is cast to
            // SpireAffinityTableMenu for the screen constructor.
            event.enqueueWork(() -> {
                net.minecraft.client.gui.screens.MenuScreens.register(MenuInit.AFFINITY_TABLE.get(), 
                    (menu, inventory, title) -> new com.u888.spireofechoes.client.SpireAffinityTableScreen((com.u888.spireofechoes.menu.SpireAffinityTableMenu) menu, inventory, title));
            });
        }

        @SubscribeEvent
        public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(EntityInit.SPIRE_GUIDE.get(), SpireGuideRenderer::new);
            event.registerEntityRenderer(EntityInit.NPC2.get(), com.u888.spireofechoes.client.Npc2Renderer::new);
            event.registerEntityRenderer(EntityInit.NPC3.get(), com.u888.spireofechoes.client.Npc3Renderer::new);
            // The block entity renderer is registered in the same event as the entity renderers.
            event.registerBlockEntityRenderer(BlockEntityInit.AFFINITY_TABLE.get(), com.u888.spireofechoes.client.renderer.SpireAffinityTableRenderer::new);

            // The three traders share SpireTraderRenderer and differ only in the name string and
            // the boolean flag. Of the three, only vesper passes true.
            event.registerEntityRenderer(EntityInit.GARRICK.get(), ctx -> new SpireTraderRenderer(ctx, "garrick", false));
            event.registerEntityRenderer(EntityInit.VESPER.get(), ctx -> new SpireTraderRenderer(ctx, "vesper", true));
            event.registerEntityRenderer(EntityInit.ALDOUS.get(), ctx -> new SpireTraderRenderer(ctx, "aldous", false));

            event.registerEntityRenderer(EntityInit.SAMSARA.get(), SamsaraBossRenderer::new);
        }
    }
}
