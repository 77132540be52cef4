/*
 * Item that, when used on the server side, adds a configured amount to the player's statistic for
 * one entity type, then sends a chat message and plays a sound. The entity id string, the amount
 * and the display name are fixed per item instance by the constructor. On both sides, the stack
 * loses one item unless m_7500_ is true, and a 20-tick cooldown is applied.
 */
package com.u888.spireofechoes.item;

import com.u888.spireofechoes.SpireOfEchoes;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class MonsterEssenceItem extends Item {

    /**
     * This is a namespaced id string that is parsed on every use; an unparsable or unregistered id
     * only logs a warning.
     */
    private final String targetEntity;
    private final int killAmount;
    private final String monsterName;

    public MonsterEssenceItem(Properties properties, String targetEntity, int killAmount, String monsterName) {
        super(properties);
        this.targetEntity = targetEntity;
        this.killAmount = killAmount;
        this.monsterName = monsterName;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);

        if (!world.m_5776_()) {
            if (player instanceof ServerPlayer) {
                // GÜVENLİ EntityType KONTROLÜ
                ResourceLocation entityLoc = ResourceLocation.m_135820_(this.targetEntity);
                EntityType<?> type = (entityLoc != null) ? ForgeRegistries.ENTITY_TYPES.getValue(entityLoc) : null;

                if (type != null) {
                    player.m_6278_(Stats.f_12986_.m_12902_(type), this.killAmount);
                } else {
                    SpireOfEchoes.LOGGER.warn("MonsterEssenceItem: '{}' icin EntityType bulunamadi!", this.targetEntity);
                }
            }

            // The message and sound follow even when no stat was changed, because they sit outside
            // the type check.
            player.m_213846_(Component.m_237110_("message.spireofechoes.essence_consumed", this.monsterName, this.killAmount).m_130940_(ChatFormatting.AQUA));
            world.m_5594_(null, player.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        if (!player.m_7500_()) {
            itemstack.m_41774_(1);
        }
        
        // The cooldown is keyed by this item, so every stack of it waits 20 ticks, on both sides.
        player.m_36335_().m_41524_(this, 20);

        return InteractionResultHolder.m_19092_(itemstack, world.m_5776_());
    }
}
