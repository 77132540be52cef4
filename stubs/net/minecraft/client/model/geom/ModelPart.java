// Stand-in for Minecraft's ModelPart: holds the layer it was baked from (the game cannot be had here).
package net.minecraft.client.model.geom;

public record ModelPart(ModelLayerLocation layer) {}
