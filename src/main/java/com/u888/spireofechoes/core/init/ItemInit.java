/*
 * Declares the mod's items as static RegistryObjects on a single DeferredRegister. The
 * constructors inside each supplier run only when Forge fires the item registry event, not when
 * the class loads. Most entries choose an item class and an m_41487_ value. Block items read
 * BlockInit entries and the tar bucket reads FluidInit, all lazily. Artifact suppliers either
 * build an ImmutableMultimap of attribute modifiers for SpireArtifactItem or pass none, and two
 * helpers create rune and smithing stone items whose only behaviour is a fixed tooltip.
 */
package com.u888.spireofechoes.core.init;

import com.u888.spireofechoes.item.BoundFragmentItem;
import com.u888.spireofechoes.item.MonsterEssenceItem;
import com.u888.spireofechoes.item.SedimentCoreItem;
import com.u888.spireofechoes.item.SedimentSparkItem;
import com.u888.spireofechoes.item.SpireArtifactItem;
import com.u888.spireofechoes.item.UnknownKeyItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * Holds only static state and is never instantiated; calling get() on any field before the
 * registry event has run throws, because the RegistryObject is still empty.
 */
public class ItemInit {
    /**
     * Must stay the first static field: Java initialises statics in textual order, and every later
     * field, including those made through registerRune and registerSmithingStone, calls
     * ITEMS.register, which would hit null if this were declared below them. The namespace becomes
     * the left half of each registry name, e.g. spireofechoes:gold_coin.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "spireofechoes");

    // --- 血统精华概念注册 ---
    public static final RegistryObject<Item> SAULOMONK_ESSENCE = ITEMS.register("saulomonk_essence",
            () -> new MonsterEssenceItem(new Item.Properties().m_41487_(64), "wom:saulomonk", 10, "Saulomonk"));

    /**
     * Each essence passes a namespaced entity id, an int and a display name to MonsterEssenceItem;
     * the int is 10 for most entries, 2 for the evoker and 100 for the enderman.
     */
    public static final RegistryObject<Item> EVIL_SKELETON_ESSENCE = ITEMS.register("evil_skeleton_essence",
            () -> new MonsterEssenceItem(new Item.Properties().m_41487_(64), "wom:evil_skeleton", 10, "Evil Skeleton"));

    public static final RegistryObject<Item> HOLLOW_ESSENCE = ITEMS.register("hollow_essence",
            () -> new MonsterEssenceItem(new Item.Properties().m_41487_(64), "wom:hollow", 10, "Hollow"));

    public static final RegistryObject<Item> GUARDIAN_ESSENCE = ITEMS.register("guardian_essence",
            () -> new MonsterEssenceItem(new Item.Properties().m_41487_(64), "minecraft:guardian", 10, "Guardian"));

    public static final RegistryObject<Item> LYCANTH_ESSENCE = ITEMS.register("lycanth_essence",
            () -> new MonsterEssenceItem(new Item.Properties().m_41487_(64), "wom:lycanth", 10, "Lycanth"));

    public static final RegistryObject<Item> EVOKER_ESSENCE = ITEMS.register("evoker_essence",
            () -> new MonsterEssenceItem(new Item.Properties().m_41487_(64), "minecraft:evoker", 2, "Evoker"));

    public static final RegistryObject<Item> ENDERMAN_ESSENCE = ITEMS.register("enderman_essence",
            () -> new MonsterEssenceItem(new Item.Properties().m_41487_(64), "minecraft:enderman", 100, "Enderman"));

    // --- 其他物品注册 ---
    public static final RegistryObject<Item> UNKNOWN_KEY = ITEMS.register("unknown_key",
            () -> new UnknownKeyItem(new Item.Properties().m_41487_(1)));

    /**
     * Uses m_41487_(1) like the fragments and the core, where the essences, coins and pouches use
     * 64 and the alchemy desk 16.
     */
    public static final RegistryObject<Item> SEDIMENT_SPARK = ITEMS.register("sediment_spark",
            () -> new SedimentSparkItem(new Item.Properties().m_41487_(1)));

    // --- 流派征服绑定残片注册 ---
    public static final RegistryObject<Item> FROST_FRAGMENT = ITEMS.register("frost_fragment",
            () -> new BoundFragmentItem(new Item.Properties().m_41487_(1)));

    /**
     * The four fragments share BoundFragmentItem with identical properties, so only the registry
     * name tells them apart; code that needs to know which fragment it holds has to compare
     * against these RegistryObjects.
     */
    public static final RegistryObject<Item> BRONZE_FRAGMENT = ITEMS.register("bronze_fragment",
            () -> new BoundFragmentItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> PHOENIX_FRAGMENT = ITEMS.register("phoenix_fragment",
            () -> new BoundFragmentItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> INFERNAL_FRAGMENT = ITEMS.register("infernal_fragment",
            () -> new BoundFragmentItem(new Item.Properties().m_41487_(1)));

    // ==========================================
    // 注入强化符文 (Runes) 与 强化锻造石
    // ==========================================
    public static final RegistryObject<Item> RUNE_HEAVY = registerRune("heavy");
    /**
     * registerRune prefixes the id, so this becomes rune_keen and its tooltip reads the rune_keen
     * lore keys; a new rune needs one line here plus matching lore_1 and lore_2 keys.
     */
    public static final RegistryObject<Item> RUNE_KEEN = registerRune("keen");
    public static final RegistryObject<Item> RUNE_QUALITY = registerRune("quality");
    public static final RegistryObject<Item> RUNE_MAGIC = registerRune("magic");
    public static final RegistryObject<Item> RUNE_BLOOD = registerRune("blood");
    public static final RegistryObject<Item> RUNE_HOLLOW = registerRune("hollow");

    /**
     * Stones 1 to 7 share one tooltip body, and only the lore_target key on its last line changes
     * with the number passed.
     */
    public static final RegistryObject<Item> SMITHING_STONE_1 = registerSmithingStone(1);
    public static final RegistryObject<Item> SMITHING_STONE_2 = registerSmithingStone(2);
    public static final RegistryObject<Item> SMITHING_STONE_3 = registerSmithingStone(3);
    public static final RegistryObject<Item> SMITHING_STONE_4 = registerSmithingStone(4);
    public static final RegistryObject<Item> SMITHING_STONE_5 = registerSmithingStone(5);
    public static final RegistryObject<Item> SMITHING_STONE_6 = registerSmithingStone(6);
    public static final RegistryObject<Item> SMITHING_STONE_7 = registerSmithingStone(7);

    /**
     * BlockInit.AFFINITY_TABLE is read inside the supplier because Forge registers blocks before
     * items, so the block exists when this runs, whereas calling get() in the field initialiser
     * would throw.
     */
    public static final RegistryObject<Item> AFFINITY_TABLE = ITEMS.register("affinity_table",
            () -> new BlockItem(BlockInit.AFFINITY_TABLE.get(), new Item.Properties()));

    public static final RegistryObject<Item> SEDIMENT_CORE = ITEMS.register("sediment_core",
            () -> new SedimentCoreItem(new Item.Properties().m_41487_(1)));

    /**
     * Plain Item instances without a subclass, so the coins carry no behaviour of their own here.
     */
    public static final RegistryObject<Item> GOLD_COIN = ITEMS.register("gold_coin",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> SILVER_COIN = ITEMS.register("silver_coin",
            () -> new Item(new Item.Properties().m_41487_(64)));

    /**
     * SwordItem adds the tier's attack damage bonus to the int, so NETHERITE's 4 plus 12 gives a
     * +16 damage modifier, and the float is added to the base attack speed of 4, giving 2.0.
     */
    public static final RegistryObject<Item> SEIRAN = ITEMS.register("seiran",
            () -> new net.minecraft.world.item.SwordItem(net.minecraft.world.item.Tiers.NETHERITE, 12, -2.0f, new Item.Properties()));

    /**
     * Same arithmetic: 10 + 4 gives +14 damage and 4 - 1.8 gives 2.2 attack speed.
     */
    public static final RegistryObject<Item> HEKIREKI = ITEMS.register("hekireki",
            () -> new net.minecraft.world.item.SwordItem(net.minecraft.world.item.Tiers.NETHERITE, 10, -1.8f, new Item.Properties()));

    public static final RegistryObject<Item> ALCHEMY_DESK = ITEMS.register("alchemy_desk",
            () -> new com.u888.spireofechoes.block.decor.AlchemyDeskPlacerItem(new Item.Properties().m_41487_(16)));

    /**
     * The registry name is samsara, not samsara_sword; 14 + 4 gives +18 damage and 4 - 2.4 gives
     * 1.6 attack speed.
     */
    public static final RegistryObject<Item> SAMSARA_SWORD = ITEMS.register("samsara",
            () -> new net.minecraft.world.item.SwordItem(net.minecraft.world.item.Tiers.NETHERITE, 14, -2.4f, new Item.Properties()));

    /**
     * The four pouches differ only in the difficulty string handed to SpirePouchItem: easy,
     * normal, hard or hell.
     */
    public static final RegistryObject<Item> EASY_SPIRE_POUCH = ITEMS.register("easy_spire_pouch",
            () -> new com.u888.spireofechoes.item.SpirePouchItem(new Item.Properties().m_41487_(64), "easy"));
    public static final RegistryObject<Item> NORMAL_SPIRE_POUCH = ITEMS.register("normal_spire_pouch",
            () -> new com.u888.spireofechoes.item.SpirePouchItem(new Item.Properties().m_41487_(64), "normal"));
    public static final RegistryObject<Item> HARD_SPIRE_POUCH = ITEMS.register("hard_spire_pouch",
            () -> new com.u888.spireofechoes.item.SpirePouchItem(new Item.Properties().m_41487_(64), "hard"));
    public static final RegistryObject<Item> HELL_SPIRE_POUCH = ITEMS.register("hell_spire_pouch",
            () -> new com.u888.spireofechoes.item.SpirePouchItem(new Item.Properties().m_41487_(64), "hell"));
    // 惧色绷带 (Unflinching Bandana)
    public static final RegistryObject<Item> UNFLINCHING_BANDANA = ITEMS.register("unflinching_bandana",
            () -> {
                // The Guava builder lets one item carry several modifiers, and the built map
                // cannot be changed after SpireArtifactItem receives it.
                com.google.common.collect.ImmutableMultimap.Builder<net.minecraft.world.entity.ai.attributes.Attribute, AttributeModifier> builder = com.google.common.collect.ImmutableMultimap.builder();

                // 代价：最大生命值降低 50%
                builder.put(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_,
                        new AttributeModifier(java.util.UUID.fromString("a1b2c3d4-0000-4000-8000-000000000003"), "Unflinching Bandana Max HP Penalty", -0.5, AttributeModifier.Operation.MULTIPLY_TOTAL));

                // The -0.5 MULTIPLY_TOTAL modifier multiplies the attribute's final value by 1 +
                // (-0.5), after all other modifiers, so a value of 20 ends at 10.
                return new SpireArtifactItem(new Item.Properties(), builder.build());
            });
    // 血狂目罩 (Blood-Frenzy Visor)
    public static final RegistryObject<Item> BLOOD_FRENZY_VISOR = ITEMS.register("blood_frenzy_visor",
            () -> new SpireArtifactItem(new Item.Properties()));

    // 疯王的颅冠 (Mad King's Crown)
    public static final RegistryObject<Item> MAD_KING_CROWN = ITEMS.register("mad_king_crown",
            () -> new SpireArtifactItem(new Item.Properties()));
    /**
     * Uses the constructor without a multimap, so unlike the bandana or the signets this entry is
     * given no attribute modifiers here.
     */
    public static final RegistryObject<Item> SECOND_WIND_PENDANT = ITEMS.register("second_wind_pendant",
            () -> new SpireArtifactItem(new Item.Properties()));
    // 不羁的挑战护腕 (Contender's Wraps)
    public static final RegistryObject<Item> CONTENDER_WRAPS = ITEMS.register("contender_wraps",
            () -> new SpireArtifactItem(new Item.Properties()));

    // 血回音之符 (Blood Echo Charm)
    public static final RegistryObject<Item> BLOOD_ECHO_CHARM = ITEMS.register("blood_echo_charm",
            () -> new SpireArtifactItem(new Item.Properties()));

    // 宗师的诡计 (Grandmaster's Gambit)
    public static final RegistryObject<Item> GRANDMASTERS_GAMBIT = ITEMS.register("grandmasters_gambit",
            () -> new SpireArtifactItem(new Item.Properties()));

    // 剑法师信物 (Spellblade Signet)
    public static final RegistryObject<Item> SPELLBLADE_SIGNET = ITEMS.register("spellblade_signet",
            () -> {
                // Starts empty; if neither Iron's Spellbooks attribute is registered, the signet
                // is built with an empty map.
                com.google.common.collect.ImmutableMultimap.Builder<net.minecraft.world.entity.ai.attributes.Attribute, AttributeModifier> builder
                        = com.google.common.collect.ImmutableMultimap.builder();

                // 接入 Iron's Spellbooks 法术属性（未安装时跳过）：+100% 总法力，+50% 法力回复
                net.minecraft.world.entity.ai.attributes.Attribute maxMana = ForgeRegistries.ATTRIBUTES.getValue(new net.minecraft.resources.ResourceLocation("irons_spellbooks:max_mana"));
                // The registry lookup yields null when no attribute has that id, and a null key
                // makes the Guava builder throw, so the check keeps the item loadable without that
                // mod.
                if (maxMana != null) {
                    // A 1.0 MULTIPLY_TOTAL doubles the final value, so 100 max mana becomes 200.
                    builder.put(maxMana, new AttributeModifier(java.util.UUID.fromString("c8f1a2e0-0000-4abc-9def-100000000001"), "Spellblade Max Mana", 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
                }

                net.minecraft.world.entity.ai.attributes.Attribute manaRegen = ForgeRegistries.ATTRIBUTES.getValue(new net.minecraft.resources.ResourceLocation("irons_spellbooks:mana_regen"));
                if (manaRegen != null) {
                    // A 0.5 MULTIPLY_TOTAL multiplies by 1.5, so a regen of 1.0 becomes 1.5.
                    builder.put(manaRegen, new AttributeModifier(java.util.UUID.fromString("c8f1a2e0-0000-4abc-9def-100000000002"), "Spellblade Mana Regen", 0.5, AttributeModifier.Operation.MULTIPLY_TOTAL));
                }

                return new SpireArtifactItem(new Item.Properties(), builder.build());
            });

    // 铁壁信物 (Iron Bulwark Signet)
    public static final RegistryObject<Item> IRON_BULWARK_SIGNET = ITEMS.register("iron_bulwark_signet",
            () -> {
                // Mixes operations: the first modifier uses ADDITION, adding 1.0 to the base
                // before any multipliers, while the other two scale the final total.
                com.google.common.collect.ImmutableMultimap.Builder<net.minecraft.world.entity.ai.attributes.Attribute, AttributeModifier> builder
                        = com.google.common.collect.ImmutableMultimap.builder();

                // 获得 100% 击退抗性 (Knockback Resistance)
                builder.put(net.minecraft.world.entity.ai.attributes.Attributes.f_22278_,
                        new AttributeModifier(java.util.UUID.fromString("a1b2c3d4-0000-4000-8000-000000000004"), "Iron Bulwark Knockback Resistance", 1.0, AttributeModifier.Operation.ADDITION));

                // 移动速度与攻击速度下降 15%
                builder.put(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_,
                        new AttributeModifier(java.util.UUID.fromString("a1b2c3d4-0000-4000-8000-000000000005"), "Iron Bulwark Movement Penalty", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));

                // Both penalties are -0.15 MULTIPLY_TOTAL, a factor of 0.85, so 0.1 becomes 0.085
                // and 4.0 becomes 3.4.
                builder.put(net.minecraft.world.entity.ai.attributes.Attributes.f_22283_,
                        new AttributeModifier(java.util.UUID.fromString("a1b2c3d4-0000-4000-8000-000000000006"), "Iron Bulwark Attack Speed Penalty", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));

                return new SpireArtifactItem(new Item.Properties(), builder.build());
            });

    // 诅咒血环 (Cursed Bloodband)
    public static final RegistryObject<Item> CURSED_BLOODBAND = ITEMS.register("cursed_bloodband",
            () -> new SpireArtifactItem(new Item.Properties()));

    // 焦油流体桶
    public static final RegistryObject<Item> TAR_BUCKET = ITEMS.register("tar_bucket",
            () -> new net.minecraft.world.item.BucketItem(FluidInit.TAR_FLUID_SOURCE, new Item.Properties().m_41487_(1)));

    // 工匠重构之环 (Artisan's Loop)
    public static final RegistryObject<Item> ARTISANS_LOOP = ITEMS.register("artisans_loop",
            () -> new SpireArtifactItem(new Item.Properties()));

    // ==========================================
    // 属性信物 (含 EpicFight Attributes)
    // ==========================================

    // 粗重碎断者之握
    public static final RegistryObject<Item> SUNDERERS_GRASP = ITEMS.register("sunderers_grasp",
            () -> {
                // Follows the same null-checked pattern as the spellblade signet, but the lookup
                // goes through SpireArtifactItem.getEpicFightAttribute; if it returns null, only
                // the penalty below remains.
                com.google.common.collect.ImmutableMultimap.Builder<net.minecraft.world.entity.ai.attributes.Attribute, AttributeModifier> builder
                        = com.google.common.collect.ImmutableMultimap.builder();

                // 破甲 (armor_negation) +10.0
                net.minecraft.world.entity.ai.attributes.Attribute armorNeg = SpireArtifactItem.getEpicFightAttribute("armor_negation");
                if (armorNeg != null) {
                    // ADDITION adds the flat 10.0 to the base value before any multipliers apply.
                    builder.put(armorNeg, new AttributeModifier(java.util.UUID.fromString("a1b2c3d4-0000-4000-8000-000000000001"), "Sunderer's Grasp Armor Pen", 10.0, AttributeModifier.Operation.ADDITION));
                }

                // 代价：护甲值 -30%
                builder.put(net.minecraft.world.entity.ai.attributes.Attributes.f_22284_,
                        new AttributeModifier(java.util.UUID.fromString("a1b2c3d4-0000-4000-8000-000000000002"), "Sunderer's Grasp Armor Penalty", -0.3, AttributeModifier.Operation.MULTIPLY_TOTAL));

                // The -0.3 MULTIPLY_TOTAL penalty is added whether or not the lookup above
                // succeeded, so a total of 20 ends at 14.
                return new SpireArtifactItem(new Item.Properties(), builder.build());
            });


    // 轻薄疾风者之环
    public static final RegistryObject<Item> FEATHERWEIGHT_BAND = ITEMS.register("featherweight_band",
            () -> {
                // 创建属性调整器：将权重(weight)大幅削低 40%，使动作极轻
                com.google.common.collect.ImmutableMultimap<net.minecraft.world.entity.ai.attributes.Attribute, AttributeModifier> multimap = com.google.common.collect.ImmutableMultimap.<net.minecraft.world.entity.ai.attributes.Attribute, AttributeModifier>builder()
                        .put(SpireArtifactItem.getEpicFightAttribute("weight"),
                                new AttributeModifier(java.util.UUID.fromString("f9e8d7c6-5555-4444-3333-222211110000"), "Featherweight", -0.4, AttributeModifier.Operation.MULTIPLY_TOTAL))
                        .build();
                // The map holds one entry, -0.4 MULTIPLY_TOTAL, which leaves 60% of the final
                // value, so 10 becomes 6.
                return new SpireArtifactItem(new Item.Properties(), multimap);
            });

    // 疾风贯中者之环 (Gale Piercer Band)
    public static final RegistryObject<Item> GALE_PIERCER_BAND = ITEMS.register("gale_piercer_band",
            () -> {
                // A pure bonus on the same two attributes the Iron Bulwark lowers; because
                // MULTIPLY_TOTAL factors multiply, wearing both gives 1.15 × 0.85 = 0.9775 rather
                // than cancelling out.
                com.google.common.collect.ImmutableMultimap.Builder<net.minecraft.world.entity.ai.attributes.Attribute, AttributeModifier> builder
                        = com.google.common.collect.ImmutableMultimap.builder();
                // +0.15 MULTIPLY_TOTAL is a factor of 1.15, so 0.1 becomes 0.115.
                builder.put(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_,
                        new AttributeModifier(java.util.UUID.fromString("c8f1a2e0-0000-4abc-9def-200000000001"), "Gale Piercer Move", 0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
                // The same factor here takes 4.0 to 4.6.
                builder.put(net.minecraft.world.entity.ai.attributes.Attributes.f_22283_,
                        new AttributeModifier(java.util.UUID.fromString("c8f1a2e0-0000-4abc-9def-200000000002"), "Gale Piercer Attack", 0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
                return new SpireArtifactItem(new Item.Properties(), builder.build());
            });

    // 黑曜石建筑
    public static final RegistryObject<Item> OBSIDIAN_SLAB = ITEMS.register("obsidian_slab",
            () -> new BlockItem(BlockInit.OBSIDIAN_SLAB.get(), new Item.Properties()));
    /**
     * Each obsidian block item pairs with one BlockInit entry and, like the affinity table, reads
     * it only inside its supplier.
     */
    public static final RegistryObject<Item> OBSIDIAN_STAIRS = ITEMS.register("obsidian_stairs",
            () -> new BlockItem(BlockInit.OBSIDIAN_STAIRS.get(), new Item.Properties()));
    public static final RegistryObject<Item> CRYING_OBSIDIAN_SLAB = ITEMS.register("crying_obsidian_slab",
            () -> new BlockItem(BlockInit.CRYING_OBSIDIAN_SLAB.get(), new Item.Properties()));
    public static final RegistryObject<Item> CRYING_OBSIDIAN_STAIRS = ITEMS.register("crying_obsidian_stairs",
            () -> new BlockItem(BlockInit.CRYING_OBSIDIAN_STAIRS.get(), new Item.Properties()));

    // ==========================================
    // Registration Helper Methods
    // ==========================================
    private static RegistryObject<Item> registerRune(String id) {
        // Each call's supplier builds an anonymous Item that captures id, and its m_7373_ override
        // appends seven Components to the supplied list, with shared rune_base lines around two
        // id-specific ones.
        return ITEMS.register("rune_" + id, () -> new Item(new Item.Properties()) {
            @Override
            public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> components, TooltipFlag isAdvanced) {
                // Lines show in the order they are added, with the two no-argument m_237119_
                // components splitting them into three groups.
                components.add(Component.m_237115_("item.spireofechoes.rune_base.lore").m_130940_(ChatFormatting.GOLD));
                components.add(Component.m_237119_());
                // For registerRune("blood") this key is item.spireofechoes.rune_blood.lore_1.
                components.add(Component.m_237115_("item.spireofechoes.rune_" + id + ".lore_1").m_130940_(ChatFormatting.GRAY));
                components.add(Component.m_237115_("item.spireofechoes.rune_base.cost").m_130940_(ChatFormatting.DARK_RED));
                components.add(Component.m_237119_());
                components.add(Component.m_237115_("item.spireofechoes.rune_" + id + ".lore_2").m_130940_(ChatFormatting.DARK_AQUA));
                components.add(Component.m_237115_("item.spireofechoes.rune_base.limit").m_130940_(ChatFormatting.DARK_PURPLE));
            }
        });
    }

    /**
     * id becomes both the registry suffix and part of the target key, so registerSmithingStone(5)
     * registers smithing_stone_5 and its last line reads
     * item.spireofechoes.smithing_stone_5.lore_target.
     */
    private static RegistryObject<Item> registerSmithingStone(int id) {
        return ITEMS.register("smithing_stone_" + id, () -> new Item(new Item.Properties()) {
            @Override
            public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> components, TooltipFlag isAdvanced) {
                components.add(Component.m_237115_("item.spireofechoes.smithing_stone.lore_base").m_130940_(ChatFormatting.GRAY));
                components.add(Component.m_237119_());
                // All seven lore_cost keys are listed on every stone whatever its id, so each
                // stone shows the whole cost table.
                components.add(Component.m_237115_("item.spireofechoes.smithing_stone.lore_cost_1").m_130940_(ChatFormatting.DARK_GRAY));
                components.add(Component.m_237115_("item.spireofechoes.smithing_stone.lore_cost_2").m_130940_(ChatFormatting.DARK_GRAY));
                components.add(Component.m_237115_("item.spireofechoes.smithing_stone.lore_cost_3").m_130940_(ChatFormatting.DARK_GRAY));
                components.add(Component.m_237115_("item.spireofechoes.smithing_stone.lore_cost_4").m_130940_(ChatFormatting.DARK_GRAY));
                components.add(Component.m_237115_("item.spireofechoes.smithing_stone.lore_cost_5").m_130940_(ChatFormatting.DARK_GRAY));
                components.add(Component.m_237115_("item.spireofechoes.smithing_stone.lore_cost_6").m_130940_(ChatFormatting.DARK_GRAY));
                components.add(Component.m_237115_("item.spireofechoes.smithing_stone.lore_cost_7").m_130940_(ChatFormatting.DARK_GRAY));
                components.add(Component.m_237119_());
                // The only line that depends on id.
                components.add(Component.m_237115_("item.spireofechoes.smithing_stone_" + id + ".lore_target").m_130940_(ChatFormatting.YELLOW));
            }
        });
    }

    /**
     * Must be called once with the mod event bus during mod construction; the DeferredRegister
     * then waits for the item registry event and runs every supplier above.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
