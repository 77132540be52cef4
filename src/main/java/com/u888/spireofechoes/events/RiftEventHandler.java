/*
 * Runs the sealed rift in the tcrcore:sanctum dimension. Right-clicking one of six fixed seal
 * blocks with a Sediment Spark starts the rift animation and moves the quest chain from opening
 * the rift to entering Sediment. Right-clicking them with anything else only shows a hint.
 * Arriving in Sediment finishes the entry quest. A player who would die within 40 blocks of the
 * rift before gaining the sediment_unlocked tag is healed and moved instead, and is tagged for
 * rescue. Both tags are carried over when a player respawns after death.
 */
package com.u888.spireofechoes.events;

import com.u888.spireofechoes.core.init.ItemInit;
import com.u888.spireofechoes.core.init.ModQuests;
import com.u888.spireofechoes.manager.RiftNbtAnimationManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class RiftEventHandler {

    @SubscribeEvent
    public static void onSealClick(PlayerInteractEvent.RightClickBlock event) {
        // The event fires once per hand, so limiting it to the main hand sends each message only
        // once per click.
        if (event.getLevel().isClientSide() || (event.getHand() != InteractionHand.MAIN_HAND)) return;

        BlockPos clickedPos = event.getPos();
        // Only the fixed seal positions in the Sanctum react; clicks anywhere else pass through
        // untouched.
        if (isSealBlock(clickedPos) && event.getLevel().dimension().location().toString().equals("tcrcore:sanctum")) {
            if (event.getItemStack().getItem() == ItemInit.SEDIMENT_SPARK.get()) {
                ServerLevel serverLevel = (ServerLevel) event.getLevel();
                // Fixed origin for the NBT animation; the clicked block is passed on separately.
                BlockPos originPos = new BlockPos(-112, 76, -131);

                // Tek net bir mesaj: kırıldı.
                event.getEntity().sendSystemMessage(Component.translatable("spireofechoes.message.seal_broken"));

                RiftNbtAnimationManager.startRiftFromNbt(serverLevel, originPos, "sediment_rift", clickedPos);

                if (event.getEntity() instanceof ServerPlayer sp) {
                    if (ModQuests.OPEN_SEDIMENT_RIFT != null) ModQuests.OPEN_SEDIMENT_RIFT.finish(sp, true);
                    if (ModQuests.ENTER_SEDIMENT != null) ModQuests.ENTER_SEDIMENT.start(sp, true);
                }
                // Cancelling only on success stops the normal block or item use for that click; a
                // hint click is left uncancelled.
                event.setCanceled(true);
            } else {
                event.getEntity().sendSystemMessage(Component.translatable("spireofechoes.message.seal_need_spark"));
            }
        }
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            ResourceLocation dimId = event.getTo().location();
            // Same test as comparing with spireofechoes:sediment, done on namespace and path
            // separately.
            if (dimId.getNamespace().equals("spireofechoes") && dimId.getPath().equals("sediment")) {
                if (ModQuests.ENTER_SEDIMENT != null) {
                    ModQuests.ENTER_SEDIMENT.finish(sp, true);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only respawn-after-death clones are handled; these two tags are copied onto the new
        // player entity.
        if (event.isWasDeath()) {
            if (event.getOriginal().getTags().contains("sediment_unlocked")) {
                event.getEntity().addTag("sediment_unlocked");
            }
            if (event.getOriginal().getTags().contains("aine_rescue_pending")) {
                event.getEntity().addTag("aine_rescue_pending");
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerDeathInRift(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            BlockPos riftPos = new BlockPos(-106, 80, -126);
            // distanceToSqr against 40 * 40 = 1600 means within 40 blocks of the corner of the
            // seal's top block, measured from integer coordinates.
            if (player.level().dimension().location().toString().equals("tcrcore:sanctum") && player.distanceToSqr(riftPos.getX(), riftPos.getY(), riftPos.getZ()) < 40 * 40) {
                if (!player.getTags().contains("sediment_unlocked")) {
                    // Cancelling the death event keeps the player alive; restoring health, fire
                    // and effects stops them dying again straight away.
                    event.setCanceled(true);
                    player.setHealth(player.getMaxHealth());
                    player.clearFire();
                    player.removeAllEffects();

                    ServerLevel sanctum = player.server.getLevel(ResourceKey.create(Registries.DIMENSION, new ResourceLocation("tcrcore", "sanctum")));
                    if (sanctum != null) {
                        // The .5 offsets put the player in the middle of the block.
                        player.teleportTo(sanctum, -114.5, 80, -125.5, player.getYRot(), player.getXRot());
                        player.addTag("aine_rescue_pending");
                        player.sendSystemMessage(Component.translatable("spireofechoes.message.aine_rescue"));
                    }
                }
            }
        }
    }

    /**
     * The top seal block at y 80 plus the five at y 79: the one directly below it and its four
     * horizontal neighbours.
     */
    private static boolean isSealBlock(BlockPos pos) {
        return pos.equals(new BlockPos(-106, 80, -126)) ||
               pos.equals(new BlockPos(-106, 79, -126)) ||
               pos.equals(new BlockPos(-106, 79, -127)) ||
               pos.equals(new BlockPos(-106, 79, -125)) ||
               pos.equals(new BlockPos(-105, 79, -126)) ||
               pos.equals(new BlockPos(-107, 79, -126));
    }
}
