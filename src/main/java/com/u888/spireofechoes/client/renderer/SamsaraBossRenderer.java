/*
 * Draws SamsaraBossEntity with Minecraft's player model and one fixed texture,
 * spireofechoes:textures/entity/samsara.png, whatever the entity's state.
 */
package com.u888.spireofechoes.client.renderer;

import com.u888.spireofechoes.entity.custom.SamsaraBossEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class SamsaraBossRenderer extends MobRenderer<SamsaraBossEntity, PlayerModel<SamsaraBossEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("spireofechoes", "textures/entity/samsara.png");

    public SamsaraBossRenderer(EntityRendererProvider.Context context) {
        // The false flag selects the regular arms of PlayerModel rather than the slim ones, and
        // 0.5F is the shadow radius MobRenderer takes.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(SamsaraBossEntity entity) {
        return TEXTURE;
    }
}
