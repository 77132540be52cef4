/*
 * Renders SpireGuideEntity through GeckoLib's GeoEntityRenderer with a SpireNpcModel named
 * spire_guide, so its model, texture and animation files all take that name.
 */
package com.u888.spireofechoes.client;

import com.u888.spireofechoes.client.model.SpireNpcModel;
import com.u888.spireofechoes.entity.SpireGuideEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SpireGuideRenderer extends GeoEntityRenderer<SpireGuideEntity> {
    public SpireGuideRenderer(EntityRendererProvider.Context context) {
        super(context, new SpireNpcModel<>("spire_guide"));
    }
}
