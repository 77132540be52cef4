// Stand-in for Minecraft's Player (the game cannot be had here).
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    public final String name;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Abilities abilities = new Abilities();
    public final Map<Stat<?>, Integer> stats = new HashMap<>();
    public AbstractContainerMenu f_36096_;

    protected Player(Level level, String name) { super(EntityType.f_20532_, level); this.name = name; uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }
    public static AttributeSupplier.Builder m_36340_() { return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1).m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22283_); }
    @Override public void m_8119_() { MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this)); super.m_8119_(); cooldowns.tick(); MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this)); }
    @Override public String m_6302_() { return name; }
    @Override public Component m_7755_() { return Component.m_237113_(name); }
    public Inventory m_150109_() { return inventory; }
    public PlayerEnderChestContainer m_36327_() { return enderChest; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public Abilities m_150110_() { return abilities; }
    public boolean m_7500_() { return abilities.f_35937_; }
    public boolean isCreative() { return m_7500_(); }
    @Override public ItemStack m_6844_(EquipmentSlot s) { return s == EquipmentSlot.MAINHAND ? inventory.m_36056_() : s == EquipmentSlot.OFFHAND ? inventory.f_35976_.get(0) : inventory.f_35975_.get(s.index); }
    @Override public void m_8061_(EquipmentSlot s, ItemStack st) { if (s == EquipmentSlot.MAINHAND) inventory.f_35974_.set(inventory.selected, st); else if (s == EquipmentSlot.OFFHAND) inventory.f_35976_.set(0, st); else inventory.f_35975_.set(s.index, st); }
    public void m_5661_(Component message, boolean actionBar) {}
    public void displayClientMessage(Component message, boolean actionBar) { m_5661_(message, actionBar); }
    public void m_6278_(Stat<?> stat, int amount) { stats.merge(stat, amount, Integer::sum); }
    /**
     * This stub spawns the item with no throw velocity or pickup delay and fires no ItemTossEvent,
     * all of which the game's drop does.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean includeName) { if (stack.m_41619_()) return null; ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.32, m_20189_(), stack); m_9236_().m_7967_(e); return e; }
    public InteractionResult m_36157_(Entity target, InteractionHand hand) { return target.m_6096_(this, hand); }
    /**
     * The game scales damage by attack cooldown and adds crits, sweeps, knockback and enchantment
     * bonuses. This stub deals the flat attack damage.
     */
    public void m_5706_(Entity target) { if (!MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) target.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(Attributes.f_22281_)); }
    /**
     * This stub does not check the keepInventory game rule. The game keeps the inventory when that
     * rule is on.
     */
    @Override protected void m_7472_(List<ItemEntity> drops) { for (int i = 0; i < inventory.m_6643_(); i++) { ItemStack s = inventory.m_8016_(i); if (!s.m_41619_()) drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.32, m_20189_(), s)); } }
}
