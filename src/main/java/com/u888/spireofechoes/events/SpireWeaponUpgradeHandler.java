/*
 * Applies the rune and upgrade data stored on an item stack's tag to both the stack's tooltip and
 * the damage its holder deals. Both handlers read the same two keys: a missing rune becomes an
 * empty string and a missing level becomes 0. Both combine +5% per level and −15% for any rune
 * into one multiplier. calculateRuneBonusDamage supplies the flat, stat-based rune bonus that the
 * tooltip previews and the hit handler adds. Attributes that are not registered contribute 0
 * through getAttributeValue.
 */
package com.u888.spireofechoes.events;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class SpireWeaponUpgradeHandler {

    /**
     * These keys are shared by the tooltip, the hit handler and whatever writes the data, so all
     * three must use the same strings.
     */
    public static final String NBT_RUNE_TYPE = "SpireRuneType";
    public static final String NBT_UPGRADE_LVL = "SpireUpgradeLevel";

    /**
     * Oyuncu silahının üzerine geldiğinde silahın statlarını gösterir.
     */
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        CompoundTag tag = stack.m_41783_();

        // A stack with no tag, or with neither key, keeps its normal tooltip.
        if (tag == null || (!tag.m_128441_(NBT_RUNE_TYPE) && !tag.m_128441_(NBT_UPGRADE_LVL))) return;

        String runeType = tag.m_128441_(NBT_RUNE_TYPE) ? tag.m_128461_(NBT_RUNE_TYPE) : "";
        int upgradeLevel = tag.m_128441_(NBT_UPGRADE_LVL) ? tag.m_128451_(NBT_UPGRADE_LVL) : 0;

        // Renk ve Prefix Ayarları
        String prefix = "";
        ChatFormatting color = ChatFormatting.WHITE;

        // An unknown rune id keeps an empty prefix and white text, but it still counts as a rune
        // below, so it still gets the penalty and rune lines.
        switch (runeType) {
            case "blood": prefix = "Bloody "; color = ChatFormatting.DARK_RED; break;
            case "heavy": prefix = "Heavy "; color = ChatFormatting.DARK_GRAY; break;
            case "keen": prefix = "Keen "; color = ChatFormatting.GRAY; break;
            case "quality": prefix = "Quality "; color = ChatFormatting.DARK_AQUA; break;
            case "magic": prefix = "Magic "; color = ChatFormatting.BLUE; break;
            case "hollow": prefix = "Hollow "; color = ChatFormatting.DARK_PURPLE; break;
        }

        String suffix = upgradeLevel > 0 ? " +" + upgradeLevel : "";
        
        // İsmi Düzelt (Duplike altyapı koruması)
        String baseName = stack.m_41786_().getString();
        // This strips a prefix or suffix already in the display name so it is not doubled. For
        // example, "Keen Sword +2" with keen at level 2 becomes "Sword" before the name is
        // rebuilt.
        if (!prefix.isEmpty() && baseName.startsWith(prefix)) baseName = baseName.replace(prefix, "");
        if (!suffix.isEmpty() && baseName.endsWith(suffix)) baseName = baseName.substring(0, baseName.lastIndexOf(suffix)).trim();

        // Prefix ve Suffix birleşimi
        MutableComponent newName = Component.m_237113_(prefix).m_130940_(color)
                .m_7220_(Component.m_237113_(baseName).m_130940_(color))
                .m_7220_(Component.m_237113_(suffix).m_130940_(ChatFormatting.GOLD));

        // Başlığı Güncelle (Index 0 ismin bulunduğu yerdir)
        event.getToolTip().set(0, newName);

        // --- BİLGİ SATIRLARI ---
        event.getToolTip().add(Component.m_237113_(""));
        event.getToolTip().add(Component.m_237113_("◆ Spire Enhancements").m_130940_(ChatFormatting.GOLD));
        
        // 1. Durum: Upgrade Bilgisi
        if (upgradeLevel > 0) {
            // Level 3 shows +15%, which matches the 1.0 + 3 × 0.05 multiplier that onWeaponHit
            // applies.
            event.getToolTip().add(Component.m_237113_("  +" + (upgradeLevel * 5) + "% Base Damage (Upgrade)").m_130940_(ChatFormatting.GREEN));
        }
        
        // 2. Durum: Rune Bilgisi
        if (!runeType.isEmpty()) {
            event.getToolTip().add(Component.m_237113_("  -15% Base Damage (Rune Penalty)").m_130940_(ChatFormatting.RED));
            
            // Oyuncunun statlarına göre dinamik bilgi basma
            Player player = event.getEntity();
            // Without a player there are no stats to scale by, so the preview line is skipped;
            // when a player is present, the figure uses that player's own stats.
            if (player != null) {
                float bonusDmg = calculateRuneBonusDamage(player, runeType, upgradeLevel);
                // The value is shown to one decimal, so 2.4f prints as 2.4; it has already been
                // capped at 10.
                String formatted = String.format("%.1f", bonusDmg);
                event.getToolTip().add(Component.m_237113_("  +" + formatted + " Dynamic Scaling Damage").m_130940_(color));
            }
        }

        if (!runeType.isEmpty()) {
            event.getToolTip().add(Component.m_237113_(""));
            // The rune name comes from a translation key built from the id, so "blood" gives
            // item.spireofechoes.rune_blood.
            MutableComponent runeName = Component.m_237115_("item.spireofechoes.rune_" + runeType)
                .m_130940_(color).m_7220_(Component.m_237113_(" Affinity").m_130940_(ChatFormatting.GRAY));
            event.getToolTip().add(runeName);
        }
    }

    /**
     * Silahın yükseltme seviyesine ve rune tipine göre hasarı ayarlar.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onWeaponHit(LivingHurtEvent event) {
        // Sadece oyuncunun direkt (fiziksel) vurduğu darbeleri işle
        if (!event.getSource().m_276093_(DamageTypes.f_268464_)) return;

        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            ItemStack stack = player.m_21205_();
            
            // NBT'den gerekli verileri çektiğimiz yer
            if (!stack.m_41782_()) return;
            // The tag check two lines up guarantees this tag is non-null.
            CompoundTag tag = stack.m_41783_();
            if (!tag.m_128441_(NBT_RUNE_TYPE) && !tag.m_128441_(NBT_UPGRADE_LVL)) return;

            String runeType = tag.m_128441_(NBT_RUNE_TYPE) ? tag.m_128461_(NBT_RUNE_TYPE) : "";
            int upgradeLevel = tag.m_128441_(NBT_UPGRADE_LVL) ? tag.m_128451_(NBT_UPGRADE_LVL) : 0;

            // Because this handler runs at LOW priority, this is the amount left after
            // higher-priority listeners have run.
            float baseDmg = event.getAmount();
            
            // 1. Upgrade Çarpanı (+5% her seviye)
            float scaleMult = 1.0f + (upgradeLevel * 0.05f);
            
            // 2. Rune Cezası (-15%)
            if (!runeType.isEmpty()) {
                // The penalty and the upgrade share one multiplier, so level 3 with a rune gives
                // exactly 1.0 and level 0 with a rune gives 0.85.
                scaleMult -= 0.15f;
            }

            float finalDmg = baseDmg * scaleMult;

            // 3. Rune Bonus Damage (Stat Scaling)
            if (!runeType.isEmpty()) {
                // The bonus is flat and is added after scaling, so the multiplier never touches
                // it. For example, 10 damage at level 2 with blood gives 10 × 0.95 = 9.5; if
                // m_21233_ reads 20, the bonus is min(20 × 0.1 × 1.2, 10) = 2.4, for a total of
                // 11.9.
                float bonus = calculateRuneBonusDamage(player, runeType, upgradeLevel);
                finalDmg += bonus;
            }

            event.setAmount(finalDmg);
        }
    }

    /**
     * Each rune maps player stats to a flat bonus, scaled by 1 + 0.1 per upgrade level and capped
     * at 10. An unrecognised rune id leaves the bonus at 0.
     */
    private static float calculateRuneBonusDamage(Player player, String runeType, int upgradeLevel) {
        float bonus = 0;
        // Upgrade seviyesine göre scaling katsayısını artır (+10% her seviye)
        float upgradeScale = 1.0f + (upgradeLevel * 0.1f); 

        switch (runeType) {
            case "blood": // Maksimum cana göre scaling
                bonus = (player.m_21233_() * 0.1f) * upgradeScale; 
                break;
            case "heavy":
                float stamina = getAttributeValue(player, "epicfight:max_stamina");
                float impact = getAttributeValue(player, "epicfight:impact");
                bonus = ((stamina * 0.08f) + (impact * 0.3f)) * upgradeScale; // Stamina ve Impact bazlı scaling
                break;
            case "keen":
                float attackSpeed = (float) player.m_21133_(Attributes.f_22283_);
                float dodge = getAttributeValue(player, "apothic_attributes:dodge_chance");
                bonus = ((attackSpeed * 1.5f) + (dodge * 0.1f)) * upgradeScale; 
                break;
            case "quality": // heavy ve keen ortalaması
                float attackSpeedQ = (float) player.m_21133_(Attributes.f_22283_); 
                float staminaQ = getAttributeValue(player, "epicfight:max_stamina"); 
                float impactQ = getAttributeValue(player, "epicfight:impact");
                
                float avgStrength = ((staminaQ * 0.08f) + (impactQ * 0.3f)) * 0.5f;
                float avgAgi = ((attackSpeedQ * 1.5f) + (getAttributeValue(player, "apothic_attributes:dodge_chance") * 0.1f)) * 0.5f;
                
                bonus = (avgStrength + avgAgi) * upgradeScale;
                break;
            case "magic":
                float sp = getAttributeValue(player, "irons_spellbooks:spell_power");
                // The constant 1.0 gives magic a bonus even when spell power reads 0, such as 1.2
                // at level 2.
                bonus = (1.0f + sp) * upgradeScale;
                break;
            case "hollow":
                float maxMana = getAttributeValue(player, "irons_spellbooks:max_mana");
                float armorNeg = getAttributeValue(player, "epicfight:armor_negation");
                bonus = ((maxMana * 0.01f) + (armorNeg * 0.1f)) * upgradeScale; 
                break;
        }
        
        // Bonus hasar için bir üst sınır (Cap)
        return Math.min(bonus, 10.0f); 
    }

    /**
     * The result is 0 when the id is not registered or the entity has no instance of that
     * attribute, so a rune term tied to an absent stat drops out instead of failing.
     */
    private static float getAttributeValue(LivingEntity entity, String id) {
        // ForgeRegistries ile modded attribute çekme; yoksa 0
        Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(id));
        if (attr != null && entity.m_21051_(attr) != null) {
            return (float) entity.m_21133_(attr);
        }
        return 0f;
    }
}
