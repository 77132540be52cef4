/*
 * Draws trader mobs with the standard player model, choosing slim or wide arms and a texture name
 * when each renderer is built, so one class can serve several trader looks. The shadow radius
 * passed to the mob renderer is 0.5.
 */
package com.u888.spireofechoes.client.renderer;

import com.u888.spireofechoes.entity.trader.AbstractSpireTrader;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class SpireTraderRenderer extends MobRenderer<AbstractSpireTrader, PlayerModel<AbstractSpireTrader>> {
    private final ResourceLocation textureLocation;

    public SpireTraderRenderer(EntityRendererProvider.Context context, String textureName, boolean isAlex) {
        // Slim (Alex) or wide (Steve) player model layer
        super(context, new PlayerModel<>(
                context.m_174023_(isAlex ? ModelLayers.f_171166_ : ModelLayers.f_171162_),
                isAlex
        ), 0.5F);
        
        // A textureName of "x" gives spireofechoes:textures/entity/x.png; the name must contain
        // only characters ResourceLocation accepts, or construction throws.
        this.textureLocation = new ResourceLocation("spireofechoes", "textures/entity/" + textureName + ".png");
    }

    public ResourceLocation getTextureLocation(AbstractSpireTrader entity) {
        return this.textureLocation;
    }

    @Override
    public ResourceLocation m_5478_(AbstractSpireTrader entity) {
        return this.getTextureLocation(entity);
    }
}
