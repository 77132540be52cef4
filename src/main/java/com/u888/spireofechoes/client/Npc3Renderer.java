/*
 * Renders the npc3 entity with GeckoLib, drawing it through the shared SpireNpcModel set to the
 * npc3 asset name.
 */
package com.u888.spireofechoes.client;

import com.u888.spireofechoes.client.model.SpireNpcModel;
import com.u888.spireofechoes.entity.Npc3Entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class Npc3Renderer extends GeoEntityRenderer<Npc3Entity> {
    public Npc3Renderer(EntityRendererProvider.Context context) {
        super(context, new SpireNpcModel<>("npc3"));
    }
}
