/*
 * Supplies GeckoLib with fixed geometry, texture and animation paths in the spireofechoes
 * namespace for the affinity table block entity. The animatable argument is not read, so every
 * table uses the same three files.
 */
package com.u888.spireofechoes.client.model;

import com.u888.spireofechoes.block.entity.SpireAffinityTableBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SpireAffinityTableModel extends GeoModel<SpireAffinityTableBlockEntity> {
    
    @Override
    public ResourceLocation getModelResource(SpireAffinityTableBlockEntity animatable) {
        return new ResourceLocation("spireofechoes", "geo/affinity_table.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(SpireAffinityTableBlockEntity animatable) {
        return new ResourceLocation("spireofechoes", "textures/block/affinity_table.png");
    }

    @Override
    public ResourceLocation getAnimationResource(SpireAffinityTableBlockEntity animatable) {
        return new ResourceLocation("spireofechoes", "animations/affinity_table.animation.json");
    }

}
