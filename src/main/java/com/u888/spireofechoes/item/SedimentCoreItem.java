/*
 * One-time consumable that permanently raises two player attributes by 2 each through modifiers
 * with fixed UUIDs. The persistent flag consumed_sediment_core is checked first and set on use, so
 * later uses are refused without consuming the stack. After applying the modifiers, it calls
 * m_21153_ with m_21233_, plays a sound, sends a message and removes one item.
 */
package com.u888.spireofechoes.item;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class SedimentCoreItem extends Item {

    // Attribute çakışmasını önlemek için sabit ID'ler
    private static final UUID CORE_HEALTH_UUID = UUID.fromString("11112222-3333-4444-5555-666677778888");
    /**
     * A fixed UUID lets each modifier be found and removed by id; a fresh UUID per use would let
     * the modifiers stack.
     */
    private static final UUID CORE_STAMINA_UUID = UUID.fromString("88887777-6666-5555-4444-333322221111");

    public SedimentCoreItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_) {
            // Oyuncu daha önce içtiyse reddet
            if (player.getPersistentData().m_128471_("consumed_sediment_core")) {
                player.m_213846_(Component.m_237115_("spireofechoes.message.sediment_core_limit"));
                // A refused use returns a failed result and leaves the stack untouched.
                return InteractionResultHolder.m_19100_(stack);
            }

            // 1. Max Health (+2)
            AttributeInstance healthAttr = player.m_21051_(Attributes.f_22276_);
            if (healthAttr != null) {
                // Removing before adding means the attribute ends up with exactly one +2 entry
                // from this item, even if one was already present.
                healthAttr.m_22120_(CORE_HEALTH_UUID);
                healthAttr.m_22125_(new AttributeModifier(CORE_HEALTH_UUID, "Sediment Core Health", 2.0, AttributeModifier.Operation.ADDITION));
            }

            // 2. Epic Fight Max Stamina (+2)
            Attribute staminaAttr = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("epicfight", "max_stamina"));
            // When the stamina attribute is not registered, this step is skipped but the flag is
            // still set, so the bonus cannot be gained on a later use.
            if (staminaAttr != null) {
                AttributeInstance staminaInst = player.m_21051_(staminaAttr);
                if (staminaInst != null) {
                    staminaInst.m_22120_(CORE_STAMINA_UUID);
                    staminaInst.m_22125_(new AttributeModifier(CORE_STAMINA_UUID, "Sediment Core Stamina", 2.0, AttributeModifier.Operation.ADDITION));
                }
            }

            // Kayıt al ve iyileş
            player.getPersistentData().m_128379_("consumed_sediment_core", true);
            player.m_21153_(player.m_21233_());
            
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 0.5F, 1.5F);
            player.m_213846_(Component.m_237115_("spireofechoes.message.sediment_core_use"));
            // Unlike MonsterEssenceItem, this shrinks the stack whatever m_7500_ returns.
            stack.m_41774_(1);
        }

        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
