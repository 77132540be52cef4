/*
 * Renders the npc2 entity with GeckoLib, drawing it through the shared SpireNpcModel set to the
 * npc2 asset name.
 */
package com.u888.spireofechoes.client;

import com.u888.spireofechoes.client.model.SpireNpcModel;
import com.u888.spireofechoes.entity.Npc2Entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class Npc2Renderer extends GeoEntityRenderer<Npc2Entity> {
    public Npc2Renderer(EntityRendererProvider.Context context) {
        super(context, new SpireNpcModel<>("npc2"));
    }
}
