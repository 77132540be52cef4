// Stand-in for Minecraft's EntityRenderer: holds what it was given (the game cannot be had here).
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    public final EntityRendererProvider.Context context;
    protected EntityRenderer(EntityRendererProvider.Context context) { this.context = context; }
    public abstract ResourceLocation m_5478_(T entity);
}
