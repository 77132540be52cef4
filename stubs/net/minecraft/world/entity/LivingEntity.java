// Stand-in for Minecraft's LivingEntity (the game cannot be had here).
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.*;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health, absorption, lastHurt;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useStart;
    public float f_20900_, f_20902_;
    protected boolean dead;
    protected int deathTime;
    protected Player lastHurtByPlayer;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); attributes = new AttributeMap(DefaultAttributes.getSupplier(type)); health = m_21233_(); }
    public static AttributeSupplier.Builder m_21183_() { return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_); }
    public AttributeInstance m_21051_(Attribute a) { return attributes.m_22146_(a); }
    public double m_21133_(Attribute a) { return attributes.m_22181_(a); }
    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Math.max(0, Math.min(h, m_21233_())); }
    public void setHealth(float h) { m_21153_(h); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public float getMaxHealth() { return m_21233_(); }
    public float m_6103_() { return absorption; }
    public void m_7911_(float a) { absorption = Math.max(0, a); }
    public boolean m_21224_() { return health <= 0; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0; }
    public void m_5634_(float amount) { LivingHealEvent e = new LivingHealEvent(this, amount); amount = MinecraftForge.EVENT_BUS.post(e) ? 0 : e.getAmount(); if (amount > 0 && health > 0) m_21153_(health + amount); }

    @Override public void m_8119_() { if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return; super.m_8119_(); if (!m_9236_().f_46443_ && !m_21224_()) m_6140_(); }
    @Override public void m_6075_() {
        super.m_6075_();
        if (f_19802_ > 0) f_19802_--;
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) if (!it.next().tick()) it.remove();
        if (m_21224_() && !(this instanceof Player) && ++deathTime >= 20 && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }
    protected void m_6140_() {}

    /**
     * Unlike the game, this stub runs no immunity check and fires no Forge effect events. A
     * stronger or longer effect replaces the old instance outright instead of being merged into
     * it.
     */
    public boolean m_7292_(MobEffectInstance e) { MobEffectInstance old = activeEffects.get(e.m_19544_()); if (old != null && (old.m_19564_() > e.m_19564_() || old.m_19564_() == e.m_19564_() && !e.longerThan(old))) return false; activeEffects.put(e.m_19544_(), e); return true; }
    public boolean m_21023_(MobEffect e) { return activeEffects.containsKey(e); }
    public boolean m_21195_(MobEffect e) { return activeEffects.remove(e) != null; }
    public boolean m_21219_() { boolean any = !activeEffects.isEmpty(); activeEffects.clear(); return any; }
    public boolean removeAllEffects() { return m_21219_(); }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21211_() { return useItem; }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public boolean m_21254_() { return m_6117_() && useItem.m_41720_() instanceof ShieldItem && f_19797_ - useStart >= 5; }
    public void m_6672_(InteractionHand hand) { ItemStack s = m_21120_(hand); if (!s.m_41619_() && !m_6117_()) { useItem = s; useStart = f_19797_; } }
    protected void m_7324_(Entity e) {}
    public boolean m_7327_(Entity target) { return false; }

    /**
     * In this stub a raised shield never blocks the hit. The game zeroes blocked damage and fires
     * a shield block event.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (f_19802_ > 10) { if (amount <= lastHurt) return false; float d = amount - lastHurt; lastHurt = amount; amount = d; } else { lastHurt = amount; f_19802_ = 20; }
        if (source.m_7639_() instanceof Player p) lastHurtByPlayer = p;
        if (!m_6475_(source, amount)) return false;
        if (m_21224_() && !m_21262_(source)) m_6667_(source);
        return true;
    }
    protected boolean m_6475_(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) return false;
        // Armor and protection are not subtracted in this stub. The game lowers the amount by
        // armor and magic absorption before taking it from absorption.
        float left = Math.max(hurt.getAmount() - absorption, 0); m_7911_(absorption - (hurt.getAmount() - left));
        LivingDamageEvent dmg = new LivingDamageEvent(this, source, left);
        if (MinecraftForge.EVENT_BUS.post(dmg) || dmg.getAmount() <= 0) return false;
        m_21153_(health - dmg.getAmount()); return true;
    }
    protected boolean m_21262_(DamageSource source) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack s = m_21120_(hand);
            // A used totem here only sets health to 1 and clears effects. The game also grants
            // regeneration, absorption and fire resistance.
            if (!s.m_41619_() && "minecraft:totem_of_undying".equals(String.valueOf(ForgeRegistries.ITEMS.getKey(s.m_41720_()))) && !MinecraftForge.EVENT_BUS.post(new LivingUseTotemEvent(this, source, s, hand))) { s.m_41774_(1); m_21153_(1); m_21219_(); return true; }
        }
        return false;
    }
    public void m_6667_(DamageSource source) {
        if (dead || m_213877_() || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        List<ItemEntity> drops = new ArrayList<>(); m_7472_(drops);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, lastHurtByPlayer != null))) drops.forEach(m_9236_()::m_7967_);
        if (lastHurtByPlayer != null) MinecraftForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, lastHurtByPlayer, m_213860_()));
        // This stub removes a dead non-player at once. The game leaves it in place for 20 ticks of
        // death animation and removes it from its tick.
        if (!(this instanceof Player)) m_142687_(RemovalReason.KILLED);
    }
    protected void m_7472_(List<ItemEntity> drops) {}
    public int m_213860_() { return 0; }
    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        LivingFallEvent e = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(e)) return false;
        int d = (int) Math.ceil((e.getDistance() - 3) * e.getDamageMultiplier());
        return d > 0 && m_6469_(source, d);
    }
}
