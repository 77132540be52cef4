/*
 * Builds GeckoLib resource locations from one stored NPC name and ignores the animatable passed
 * in, so every entity drawn with one model instance shares the same three files.
 */
package com.u888.spireofechoes.client.model;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

// Geo model of a Spire NPC, its files named after the NPC.
public class SpireNpcModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final String name;

    public SpireNpcModel(String name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        // For the name spire_guide this gives spireofechoes:geo/spire_guide.geo.json; the texture
        // and animation paths below follow the same pattern.
        return new ResourceLocation("spireofechoes", "geo/" + name + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return new ResourceLocation("spireofechoes", "textures/entity/" + name + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return new ResourceLocation("spireofechoes", "animations/" + name + ".animation.json");
    }
}
