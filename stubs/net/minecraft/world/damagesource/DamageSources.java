// Stand-in for Minecraft's DamageSources (the game cannot be had here).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> types;
    public DamageSources(RegistryAccess access) { types = access.m_175515_(Registries.f_268580_); }
    public DamageSource m_269079_(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(new Holder.Reference<>(key, types.m_7745_(key.m_135782_())), direct, causing); }
    /**
     * Builds a new source on every call; Minecraft's DamageSources returns one instance made in
     * its constructor.
     */
    public DamageSource m_269063_() { return m_269079_(DamageTypes.f_268722_, null, null); }
    public DamageSource m_269318_() { return m_269079_(DamageTypes.f_268612_, null, null); }
    public DamageSource m_269104_(Entity direct, Entity causing) { return m_269079_(DamageTypes.f_268530_, direct, causing); }
    public DamageSource m_269333_(LivingEntity mob) { return m_269079_(DamageTypes.f_268566_, mob, mob); }
    public DamageSource m_269075_(Player player) { return m_269079_(DamageTypes.f_268464_, player, player); }
}
