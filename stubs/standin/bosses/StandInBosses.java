// Stand-in for the modpack's boss and monster mods (they cannot be had here): one plain monster under each foreign entity id the mod names (and the vanilla monsters its essences name), TCR's NPCs, and the foreign items and structures the mod looks up; loaded by the loader at boot.
package standin.bosses;

import com.p1nero.tcrcore.entity.custom.aine_iris.AineEntity;
import com.p1nero.tcrcore.entity.custom.chronos_sol.ChronosSolEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.registries.ForgeRegistry;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

public class StandInBosses extends Monster {
    static final String[] BOSSES = { "eeeabsmobs:immortal_skeleton", "eeeabsmobs:guling_sentinel", "eeeabsmobs:immortal_executioner", "torchesbecomesunlight:pursuer", "torchesbecomesunlight:turbid",
        "torchesbecomesunlight:red", "torchesbecomesunlight:gravestone", "roaring:roaring_tiger", "roaring:roaring_dragon", "nightfall_invade:nightfall_knight", "nightfall_invade:shadow_lord",
        "efnbossesvjakr:vjakr", "efnbossesvjakr:frost_king", "epic_mobs:frost_knight", "epic_mobs:bronzer", "epic_mobs:bronze_guard", "epic_mobs:phoenix_fight", "epic_mobs:infernal_fight",
        "fdbosses:geburah", "fdbosses:malkuth", "fdbosses:chesed", "block_factorys_bosses:kraken", "block_factorys_bosses:sandworm", "block_factorys_bosses:dragon",
        "block_factorys_bosses:underworld_knight", "block_factorys_bosses:yeti", "block_factorys_bosses:infernal_dragon", "qilpoth:boss_1", "qilpoth:boss_2" };
    static final String[] MONSTERS = { "wom:saulomonk", "wom:evil_skeleton", "wom:hollow", "wom:lycanth", "minecraft:guardian", "minecraft:evoker", "minecraft:enderman" };
    static final String[] ITEMS = { "epic_mobs:emerald_core", "epic_mobs:crimson_core", "epic_mobs:frost_core", "epic_mobs:bronzecore", "epic_mobs:tech_core", "epic_mobs:infernal_core",
        "epic_mobs:pendragon_core", "ba_bt:land_golem_eye", "ba_bt:ocean_golem_eye", "ba_bt:core_golem_eye", "ba_bt:nether_golem_eye", "ba_bt:sky_golem_eye", "ba_bt:end_golem_eye",
        "epicskills:ability_stone", "fantasy_armor:evening_ghost_helmet", "fantasy_armor:dragonslayer_chestplate", "fantasy_armor:dragonslayer_leggings", "fantasy_armor:dragonslayer_boots",
        "cdmoveset:yamato", "tcrcore:proof_of_adventure" };
    static final String[] STRUCTURES = { "epic_mobs:frost_base", "epic_mobs:infernal_arena", "epic_mobs:emerald_fortress", "epic_mobs:bronzer_arena" };
    public StandInBosses(EntityType<? extends Monster> type, Level level) { super(type, level); }
    // The boss mods' entity classes live in packages named by their mod ids (the mod reads the class name): one subclass per boss mod.
    public static class eeeabsmobs extends StandInBosses { public eeeabsmobs(EntityType<? extends Monster> t, Level l) { super(t, l); } }
    public static class torchesbecomesunlight extends StandInBosses { public torchesbecomesunlight(EntityType<? extends Monster> t, Level l) { super(t, l); } }
    public static class roaring extends StandInBosses { public roaring(EntityType<? extends Monster> t, Level l) { super(t, l); } }
    public static class nightfall_invade extends StandInBosses { public nightfall_invade(EntityType<? extends Monster> t, Level l) { super(t, l); } }
    public static class efnbossesvjakr extends StandInBosses { public efnbossesvjakr(EntityType<? extends Monster> t, Level l) { super(t, l); } }
    static EntityType.EntityFactory<StandInBosses> factory(String id) {
        return switch (id.substring(0, id.indexOf(':'))) { case "eeeabsmobs" -> eeeabsmobs::new; case "torchesbecomesunlight" -> torchesbecomesunlight::new; case "roaring" -> roaring::new;
            case "nightfall_invade" -> nightfall_invade::new; case "efnbossesvjakr" -> efnbossesvjakr::new; default -> StandInBosses::new; };
    }

    static {
        for (String id : BOSSES) DefaultAttributes.put(type(id, factory(id), MobCategory.MONSTER), EpicFightAttributes.addTo(m_33035_().m_22268_(Attributes.f_22276_, 400)).build());
        // The minecraft:guardian, evoker and enderman ids become plain monsters with 40 health
        // here; in Minecraft they have their own classes, and the guardian has 30 health and the
        // evoker 24.
        for (String id : MONSTERS) DefaultAttributes.put(type(id, StandInBosses::new, MobCategory.MONSTER), EpicFightAttributes.addTo(m_33035_().m_22268_(Attributes.f_22276_, 40)).build());
        DefaultAttributes.put(type("tcrcore:aine", AineEntity::new, MobCategory.MISC), m_21552_().build());
        DefaultAttributes.put(type("tcrcore:chronos_sol", ChronosSolEntity::new, MobCategory.MISC), m_21552_().build());
        for (String id : ITEMS) ForgeRegistry.<Item>of(Registries.ITEM).register(new ResourceLocation(id), new Item(new Item.Properties()));
        for (String id : STRUCTURES) ForgeRegistry.<Structure>of(Registries.STRUCTURE).register(new ResourceLocation(id), new Structure());
    }

    static <T extends Entity> EntityType<T> type(String id, EntityType.EntityFactory<T> factory, MobCategory category) { return ForgeRegistry.<EntityType<?>>of(Registries.ENTITY_TYPE).register(new ResourceLocation(id), EntityType.Builder.m_20704_(factory, category).m_20712_(id)); }
}
