// Stand-in for Epic Fight's attributes (the mod cannot be had here): registered as epicfight:* and given to players and pack bosses.
package yesman.epicfight.world.entity.ai.attribute;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistry;

public class EpicFightAttributes {
    public static final Supplier<Attribute> MAX_STAMINA = reg("max_stamina", 15, 1024), STAMINA_REGEN = reg("stamina_regen", 1, 30), WEIGHT = reg("weight", 0, 1024),
        IMPACT = reg("impact", 0.5, 1024), ARMOR_NEGATION = reg("armor_negation", 0, 100), STUN_ARMOR = reg("stun_armor", 0, 1024);
    static { DefaultAttributes.put(EntityType.f_20532_, addTo(Player.m_36340_()).build()); }

    /**
     * Registers at class load and returns a supplier of that one object; Epic Fight registers
     * through a deferred register during Forge's registry event.
     */
    static Supplier<Attribute> reg(String name, double value, double max) { Attribute a = ForgeRegistry.<Attribute>of(Registries.ATTRIBUTE).register(new ResourceLocation("epicfight", name), new RangedAttribute("attribute.name.epicfight." + name, value, 0, max)); return () -> a; }
    public static AttributeSupplier.Builder addTo(AttributeSupplier.Builder builder) { for (Supplier<Attribute> a : List.of(MAX_STAMINA, STAMINA_REGEN, WEIGHT, IMPACT, ARMOR_NEGATION, STUN_ARMOR)) builder.m_22266_(a.get()); return builder; }
}
