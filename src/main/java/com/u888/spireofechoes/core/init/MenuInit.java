/*
 * Registers the affinity table menu type on a DeferredRegister, so it exists once the menu
 * registry event fires.
 */
package com.u888.spireofechoes.core.init;

import com.u888.spireofechoes.menu.SpireAffinityTableMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class MenuInit {
    /**
     * IForgeMenuType.create takes a factory that can also read buffer data when the menu opens.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "spireofechoes");

    // 亲和台菜单
    public static final RegistryObject<MenuType<SpireAffinityTableMenu>> AFFINITY_TABLE = MENUS.register("affinity_table",
            () -> IForgeMenuType.create(SpireAffinityTableMenu::new));

    /**
     * Must receive the mod event bus, or the menu type is never registered.
     */
    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
