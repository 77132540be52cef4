/*
 * Registers the "spireofechoes" command tree and a player tick handler that drives its animation
 * tracker. Each subcommand hands off to a private helper. Tower entry checks for an unsealed key
 * in the main inventory and then defers to TowerSessionManager. The killboss and skip commands
 * discard the session's active boss, give_key builds a key stack carrying owner and Sealed tags,
 * and export_inv writes the player's inventory sections to a text file. The animtracker toggle
 * stores its state in two static fields, and onPlayerTick reads them each tick.
 */
package com.u888.spireofechoes.events;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.u888.spireofechoes.config.TraderConfigManager;
import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.manager.TowerDifficulty;
import com.u888.spireofechoes.manager.TowerSession;
import com.u888.spireofechoes.manager.TowerSessionManager;
import com.u888.spireofechoes.manager.WraithonSessionManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class CommandEventHandler {

    /**
     * Static, so a single tracker state exists for the whole server, and every animtracker run
     * flips the same flag.
     */
    public static boolean isTrackerActive = false;
    /**
     * Set to the toggling player's UUID when tracking turns on and cleared to null when it turns
     * off, so only one player is tracked at a time.
     */
    public static UUID trackingPlayer = null;

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Plain spire_enter passes -1, which makes enterTower use tryEnterSpire. The "kat" form
        // accepts 1 to 13 only at permission level 2 and starts a session with that value
        // directly. Every other subcommand except wraithon_enter also requires level 2, while
        // wraithon_enter checks permission inside its executor.
        event.getDispatcher().register(Commands.m_82127_("spireofechoes")
                .then(Commands.m_82127_("spire_enter")
                        .executes(ctx -> enterTower(ctx.getSource(), ctx.getSource().m_81375_(), -1))

                        .then(Commands.m_82129_("kat", IntegerArgumentType.integer(1, 13))
                                .requires(source -> source.m_6761_(2))
                                .executes(ctx -> enterTower(ctx.getSource(), ctx.getSource().m_81375_(), IntegerArgumentType.getInteger(ctx, "kat")))
                        )
                )

                .then(Commands.m_82127_("reload")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> {
                            TraderConfigManager.loadConfig();
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§a[Spire of Echoes] Takas fiyatlari ve stoklar basariyla yenilendi!"), true);
                            return 1;
                        })
                )

                .then(Commands.m_82127_("killboss")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> killBoss(ctx.getSource(), ctx.getSource().m_81375_()))
                )

                .then(Commands.m_82127_("skip")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> skipFloor(ctx.getSource(), ctx.getSource().m_81375_()))
                )

                .then(Commands.m_82127_("wraithon_enter")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(ctx -> {
                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "target");
                                    // Only an operator may send another player into the raid
                                    if (!ctx.getSource().m_6761_(2) && target != ctx.getSource().m_81375_()) return 0;
                                    return enterWraithon(ctx.getSource(), target);
                                })
                        )
                )

                .then(Commands.m_82127_("give_key")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("type", StringArgumentType.word())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82967_(new String[]{"sealed", "unsealed"}, builder))
                                        .executes(ctx -> giveKey(ctx.getSource(), EntityArgument.m_91474_(ctx, "target"), StringArgumentType.getString(ctx, "type")))
                                )
                        )
                )

                .then(Commands.m_82127_("animtracker")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            // The UUID stored is always that of whoever ran the command last, so
                            // another operator toggling on takes over the tracking.
                            isTrackerActive = !isTrackerActive;
                            trackingPlayer = isTrackerActive ? player.m_20148_() : null;

                            MutableComponent statusComponent = isTrackerActive
                                    ? Component.m_237115_("spireofechoes.command.animtracker.on")
                                    : Component.m_237115_("spireofechoes.command.animtracker.off");

                            player.m_213846_(Component.m_237110_("spireofechoes.command.animtracker.state", statusComponent));
                            return 1;
                        })
                )

                .then(Commands.m_82127_("export_inv")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> exportInventory(ctx.getSource(), ctx.getSource().m_81375_()))
                )
        );
    }

    /**
     * Builds the whole report in memory and then writes it in one call. Both a successful write
     * and an IOException are reported back to the source, and the command returns 1 either way.
     */
    private static int exportInventory(CommandSourceStack source, ServerPlayer player) {
        // TXT dosyasının kaydedileceği personal disk yolu
        String outputPath = "C:\\Users\\player\\OneDrive\\Desktop\\envanter_listesi.txt";
        StringBuilder sb = new StringBuilder();

        sb.append("=========================================\n");
        sb.append("   ").append(player.m_7755_().getString()).append(" - INVENTORY LIST\n");
        sb.append("=========================================\n\n");

        // 1. GÖVDE VE HOTBAR (0-35 Arası Slotlar)
        processInventorySection(sb, "MAIN INVENTORY (INCLUDING HOTBAR)", player.m_150109_().f_35974_);

        // 2. ZIRH SLOTLARI (Eğer kıyafet veya başlık giyiyorsa)
        processInventorySection(sb, "ARMOR SLOTS", player.m_150109_().f_35975_);

        // 3. SOL EL SLOTU (Offhand)
        processInventorySection(sb, "OFFHAND", player.m_150109_().f_35976_);

        try {
            Path path = Paths.get(outputPath);
            // Mevcut txt dosyasını güncelle veya sıfırdan oluştur
            Files.writeString(path, sb.toString(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);

            // Only the file name is echoed back, not the full path.
            source.m_288197_(() -> Component.m_237110_("spireofechoes.command.export_inv.success", path.getFileName()), true);
        } catch (IOException e) {
            // The exception message goes to the source as an error and the stack trace goes to
            // standard error.
            source.m_81352_(Component.m_237110_("spireofechoes.command.export_inv.error", e.getMessage()));
            e.printStackTrace();
        }

        return 1;
    }

    /**
     * Appends a header and then one "Slot i: countx id" line for each non-empty stack. The index i
     * counts within this list only, so armor and offhand slots restart at 0. For example, 16
     * torches at index 3 of the armor list would print "Slot 3: 16x minecraft:torch".
     */
    private static void processInventorySection(StringBuilder sb, String sectionName, NonNullList<ItemStack> items) {
        sb.append("--- [ ").append(sectionName).append(" ] ---\n");
        boolean isEmpty = true;

        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.m_41619_()) {
                isEmpty = false;
                // Item ID'sini ve sayısını yazarak slot numarasıyla birlikte listeye ekliyoruz
                ResourceLocation itemRegistryName = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                // Falls back to the item's own toString when the item registry has no key for it.
                String itemId = itemRegistryName != null ? itemRegistryName.toString() : stack.m_41720_().toString();

                sb.append("Slot ").append(i).append(": ")
                        .append(stack.m_41613_())
                        .append("x ")
                        .append(itemId);

                // Eğer eşyanın NBT verileri (özel isimleri, lorelari, levelleri vs.) varsa bunu da notla
                if (stack.m_41782_()) {
                    sb.append("  [+Has NBT Data]");
                }
                sb.append("\n");
            }
        }

        // A section with no items gets the translated empty-section text, resolved to a plain
        // string here, in place of slot lines.
        if (isEmpty) {
            // Eğer bu bölümde hiçbir eşya yoksa boş durumu translatable ile yazıyoruz
            sb.append(Component.m_237115_("spireofechoes.export.empty_section").getString()).append("\n");
        }
        // The blank line separates this section from the next in the file.
        sb.append("\n");
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Skipping the START phase means the rest runs once per player tick rather than twice.
        if (!isTrackerActive || event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Only the stored tracked player gets past this check. A null UUID is never reached here,
        // because the flag check above already returned.
        if (!player.m_20148_().equals(trackingPlayer)) return;

        // The scan runs on one tick in ten of the player's own tick counter.
        if (player.f_19797_ % 10 != 0) return;

        AABB searchBox = player.m_20191_().m_82400_(15.0D);
        // Collects living entities inside the player's box grown by 15 in every direction,
        // excluding the player.
        List<LivingEntity> entities = player.m_9236_().m_6443_(LivingEntity.class, searchBox, entity -> entity != player);

        boolean foundChesed = false;

        for (LivingEntity entity : entities) {
            ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            // Matches any entity type whose id path contains "chesed", in any namespace. Because
            // of the break below, only the first match in list order is reported.
            if (entityId != null && entityId.m_135815_().contains("chesed")) {
                foundChesed = true;

                LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);

                // Every link in the patch, animator and player chain is null-checked before
                // getAnimation is called.
                if (patch != null && patch.getAnimator() != null && patch.getAnimator().getPlayerFor(null) != null) {
                    String animId = patch.getAnimator().getPlayerFor(null).getAnimation().toString();

                    // Animation ids containing "idle" or "walk" show a waiting message instead, so
                    // only other animations are named.
                    if (!animId.contains("idle") && !animId.contains("walk")) {
                        player.m_5661_(Component.m_237110_("spireofechoes.command.animtracker.anim", animId), true);
                    } else {
                        player.m_5661_(Component.m_237115_("spireofechoes.command.animtracker.waiting"), true);
                    }
                } else {
                    player.m_5661_(Component.m_237110_("spireofechoes.command.animtracker.no_patch", entityId.m_135815_()), true);
                }
                break;
            }
        }

        // With no matching entity, the first entity in the list is named instead. Nothing is shown
        // when the box holds no entities.
        if (!foundChesed && entities.size() > 0) {
            LivingEntity firstNearby = entities.get(0);
            ResourceLocation firstId = ForgeRegistries.ENTITY_TYPES.getKey(firstNearby.m_6095_());
            player.m_5661_(Component.m_237110_("spireofechoes.command.animtracker.nearby_entity", firstId), true);
        }
    }

    /**
     * Only the main inventory (hotbar included) is searched for the key, not the armor or offhand
     * slots. A key stack that has a tag but no "Sealed" entry reads 0 and counts as unsealed.
     */
    private static int enterTower(CommandSourceStack source, ServerPlayer player, int requestedKat) {
        boolean hasUnsealedKey = false;

        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() == ItemInit.UNKNOWN_KEY.get() && stack.m_41782_()) {
                if (stack.m_41783_().m_128451_("Sealed") == 0) {
                    hasUnsealedKey = true;
                    break;
                }
            }
        }

        // Players at permission level 2 can enter without holding an unsealed key.
        if (!hasUnsealedKey && !player.m_20310_(2)) {
            player.m_213846_(Component.m_237115_("spireofechoes.message.need_unsealed_key"));
            return 0;
        }

        // A player already in a tower session cannot start a second one.
        if (TowerSessionManager.getSession(player) != null) {
            player.m_213846_(Component.m_237115_("spireofechoes.message.active_session"));
            return 0;
        }

        TowerDifficulty playerDifficulty = TowerSessionManager.getPlayerDifficulty(player);

        // A positive value starts a solo session only when allocateSlot returns a slot other than
        // -1. Otherwise nothing starts, yet the command still returns 1 and sends no message.
        if (requestedKat > 0) {
            int assignedSlot = TowerSessionManager.allocateSlot(player);
            if (assignedSlot != -1) {
                TowerSessionManager.startSession(List.of(player), requestedKat, playerDifficulty, assignedSlot);
            }
        } else {
            TowerSessionManager.tryEnterSpire(player, playerDifficulty);
        }
        return 1;
    }

    private static int giveKey(CommandSourceStack source, ServerPlayer target, String type) {
        // Only "unsealed", in any letter case, gives Sealed 0. The suggestions do not restrict
        // input, so any other word, "sealed" included, yields a sealed key with value 1.
        int sealedValue = type.equalsIgnoreCase("unsealed") ? 0 : 1;

        ItemStack keyStack = new ItemStack(ItemInit.UNKNOWN_KEY.get());
        CompoundTag tag = keyStack.m_41784_();

        tag.m_128359_("OwnerName", target.m_6302_());
        tag.m_128405_("Sealed", sealedValue);

        // When the inventory cannot take the stack, it is handed to m_36176_ instead, so the key
        // is still given.
        if (!target.m_150109_().m_36054_(keyStack)) {
            target.m_36176_(keyStack, false);
        }

        source.m_288197_(() -> Component.m_237110_("spireofechoes.message.key_given", target.m_6302_(), type), true);
        return 1;
    }

    private static int killBoss(CommandSourceStack source, ServerPlayer player) {
        TowerSession session = TowerSessionManager.getSession(player);
        if (session == null) {
            source.m_81352_(Component.m_237115_("spireofechoes.message.no_session"));
            return 0;
        }

        // The boss is discarded rather than killed, and the session's reference is cleared so it
        // no longer points at the removed entity. A missing or no-longer-alive boss yields an
        // error and returns 0.
        LivingEntity boss = session.getActiveBoss();
        if (boss != null && boss.m_6084_()) {
            String bossName = boss.m_6095_().m_20675_();
            boss.m_146870_();
            session.setActiveBoss(null);
            source.m_288197_(() -> Component.m_237110_("spireofechoes.message.force_discarded", bossName), true);
            return 1;
        } else {
            source.m_81352_(Component.m_237115_("spireofechoes.message.no_boss"));
            return 0;
        }
    }

    private static int skipFloor(CommandSourceStack source, ServerPlayer player) {
        TowerSession session = TowerSessionManager.getSession(player);
        if (session == null) {
            source.m_81352_(Component.m_237115_("spireofechoes.message.no_session"));
            return 0;
        }

        if (session.getActiveBoss() != null && session.getActiveBoss().m_6084_()) {
            session.getActiveBoss().m_146870_();
        }
        // Runs even when the boss was already dead, so a stale reference is cleared before the
        // floor advances.
        session.setActiveBoss(null);

        // Read before advanceFloor, so the message shows the session's floor value at the moment
        // of skipping.
        int nextFloor = session.getCurrentFloor();
        source.m_288197_(() -> Component.m_237110_("spireofechoes.message.skipping_floor", nextFloor), true);

        TowerSessionManager.advanceFloor(player);
        return 1;
    }

    private static int enterWraithon(CommandSourceStack source, ServerPlayer player) {
        // The command returns 1 whatever the raid manager does with the request.
        WraithonSessionManager.startRaid(player);
        return 1;
    }
}
