// Stand-in for Minecraft's Attributes: the vanilla attributes, registered under their ids.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.registries.ForgeRegistry;

public class Attributes {
    /**
     * The game caps max health at 1024 and armor at 30, while this stub allows up to 1000000 for
     * both.
     */
    public static final Attribute f_22276_ = reg("generic.max_health", 20, 1, 1000000);
    public static final Attribute f_22277_ = reg("generic.follow_range", 32, 0, 2048);
    public static final Attribute f_22278_ = reg("generic.knockback_resistance", 0, 0, 1);
    public static final Attribute f_22279_ = reg("generic.movement_speed", 0.7, 0, 1024);
    public static final Attribute f_22281_ = reg("generic.attack_damage", 2, 0, 2048);
    public static final Attribute f_22283_ = reg("generic.attack_speed", 4, 0, 1024);
    public static final Attribute f_22284_ = reg("generic.armor", 0, 0, 1000000);
    private static Attribute reg(String id, double def, double min, double max) { Attribute a = new RangedAttribute("attribute.name." + id, def, min, max); ForgeRegistry.of(Registries.ATTRIBUTE).register(new ResourceLocation(id), a); return a; }
}
