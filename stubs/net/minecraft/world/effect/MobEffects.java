// Stand-in for Minecraft's MobEffects: the vanilla effects, registered under their ids.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.registries.ForgeRegistry;

public class MobEffects {
    public static final MobEffect f_19596_ = reg("speed");
    public static final MobEffect f_19597_ = reg("slowness");
    public static final MobEffect f_19599_ = reg("mining_fatigue");
    public static final MobEffect f_19600_ = reg("strength");
    public static final MobEffect f_19609_ = reg("invisibility");
    public static final MobEffect f_19610_ = reg("blindness");
    public static final MobEffect f_19613_ = reg("weakness");
    public static final MobEffect f_19619_ = reg("glowing");
    public static final MobEffect f_19591_ = reg("slow_falling");
    public static final MobEffect f_216964_ = reg("darkness");
    /**
     * Each effect is a bare MobEffect with no category or colour; Minecraft builds each effect
     * with both.
     */
    private static MobEffect reg(String id) { MobEffect e = new MobEffect(); ForgeRegistry.of(Registries.MOB_EFFECT).register(new ResourceLocation(id), e); return e; }
}
