// Stand-in for Minecraft's Items (the game cannot be had here).
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;

public class Items {
    /**
     * Only air, the totem and the shield are registered here, unlike the game's full item list.
     */
    public static final Item f_41852_ = ForgeRegistry.<Item>of(Registries.ITEM).register(new ResourceLocation("minecraft", "air"), new Item(new Item.Properties()));
    static {
        ForgeRegistry.<Item>of(Registries.ITEM).register(new ResourceLocation("minecraft", "totem_of_undying"), new Item(new Item.Properties().m_41487_(1)));
        ForgeRegistry.<Item>of(Registries.ITEM).register(new ResourceLocation("minecraft", "shield"), new ShieldItem(new Item.Properties().m_41487_(1)));
    }
}
