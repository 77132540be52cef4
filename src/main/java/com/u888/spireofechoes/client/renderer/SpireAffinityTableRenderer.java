/*
 * GeckoLib block renderer that draws the affinity table block entity through a
 * SpireAffinityTableModel created when the renderer is constructed.
 */
package com.u888.spireofechoes.client.renderer;

import com.u888.spireofechoes.block.entity.SpireAffinityTableBlockEntity;
import com.u888.spireofechoes.client.model.SpireAffinityTableModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class SpireAffinityTableRenderer extends GeoBlockRenderer<SpireAffinityTableBlockEntity> {
    public SpireAffinityTableRenderer(BlockEntityRendererProvider.Context context) {
        super(new SpireAffinityTableModel());
    }
}
