/*
 * Registers the twenty quests this mod adds to the shared TCRQuestManager and keeps each one in a
 * public static field so the NPC classes can start, finish and compare them. init() guards against
 * a second registration, points the manager's ID counter at DLC_QUEST_ID_START, then creates the
 * quests in a fixed order, each with a tracking position inside one of three dimensions. Until
 * init() has run every field is null, which is why the NPC handlers null-check them before use.
 */
package com.u888.spireofechoes.core.init;

import com.p1nero.tcrcore.capability.TCRQuestManager;
import com.p1nero.tcrcore.capability.TCRQuestManager.Quest;
import com.p1nero.tcrcore.utils.WorldUtils;
import com.u888.spireofechoes.SpireOfEchoes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class ModQuests {

    /**
     * Null until init() assigns it; the Spire branch is talked through in trials, with the first
     * and last steps pointing elsewhere.
     */
    public static Quest TALK_TO_CHRONOS_SPIRE1;
    public static Quest TALK_TO_ENIA;
    public static Quest KILL_WRAITHON;
    public static Quest TALK_TO_YURA;
    public static Quest ENTER_SPIRE;

    /**
     * The sediment branch: talks and the rift in SANCTUM, followed by the boss kills below that
     * all track inside SEDIMENT.
     */
    public static Quest TALK_TO_CHRONOS_PRE_SEDIMENT;
    public static Quest TALK_TO_AINE_INTRO;
    public static Quest TALK_TO_AINE_OUTRO;
    public static Quest OPEN_SEDIMENT_RIFT;
    public static Quest ENTER_SEDIMENT;

    public static Quest KILL_FROST_KNIGHT;
    public static Quest KILL_BRONZE_GUARD;
    public static Quest KILL_PHOENIX;
    public static Quest KILL_INFERNAL;
    public static Quest KILL_INFERNAL_DRAGON;

    public static Quest KILL_SANDWORM;
    public static Quest KILL_UNDERWORLD_KNIGHT;
    public static Quest KILL_KRAKEN;
    public static Quest KILL_QILPOTH_1;
    public static Quest KILL_QILPOTH_2;

    /**
     * First ID handed out; with one ID per create call, as the guard comment states, the twenty
     * quests occupy 8880 through 8899.
     */
    private static final int DLC_QUEST_ID_START = 8880;

    /**
     * Must run before any NPC interaction that reads these fields, since the handlers treat a null
     * field as "quest not available".
     */
    public static void init() {
        // 已注册过则跳过，任务 ID 从 DLC_QUEST_ID_START 开始连续分配
        if (TCRQuestManager.QUEST_MAP.containsKey(DLC_QUEST_ID_START)) return;
        // Setting the shared counter here makes the first create below receive 8880; the order of
        // the create calls therefore fixes each quest's ID, and player data compares stored IDs
        // against getId(), so reordering or inserting calls shifts which quest a saved ID refers
        // to.
        TCRQuestManager.id = DLC_QUEST_ID_START;

        // Dimension keys are rebuilt on each run; "tcrcore:sanctum" belongs to the core mod, the
        // other two to this mod.
        ResourceKey<Level> SANCTUM = ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation("tcrcore", "sanctum"));
        ResourceKey<Level> TRIALS = ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation("spireofechoes", "trials"));
        ResourceKey<Level> SEDIMENT = ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation("spireofechoes", "sediment"));

        // Uses the same tracking point as TALK_TO_CHRONOS_PRE_SEDIMENT, both derived from
        // WorldUtils.CHRONOS_SOL_BLOCK_POS with m_6630_(4).
        TALK_TO_CHRONOS_SPIRE1 = TCRQuestManager.create("spireofechoes_talk_to_chronos_spire1")
                .withTrackingPos(WorldUtils.CHRONOS_SOL_BLOCK_POS.m_6630_(4), SANCTUM);
        // X and Z match the fixed spot Npc2Entity pins Yura to for TALK_TO_YURA below; Enia's
        // point sits near it.
        TALK_TO_ENIA = TCRQuestManager.create("spireofechoes_talk_to_enia")
                .withTrackingPos(new BlockPos(6354, 74, 5551), TRIALS);
        KILL_WRAITHON = TCRQuestManager.create("spireofechoes_kill_wraithon")
                .withTrackingPos(new BlockPos(-307, 12, -219), TRIALS);
        TALK_TO_YURA = TCRQuestManager.create("spireofechoes_talk_to_yura")
                .withTrackingPos(new BlockPos(6346, 76, 5535), TRIALS);
        ENTER_SPIRE = TCRQuestManager.create("spireofechoes_enter_spire")
                .withTrackingPos(new BlockPos(6357, 73, 5423), TRIALS);
        TALK_TO_CHRONOS_PRE_SEDIMENT = TCRQuestManager.create("spireofechoes_talk_to_chronos_pre_sediment")
                .withTrackingPos(WorldUtils.CHRONOS_SOL_BLOCK_POS.m_6630_(4), SANCTUM);
        // The intro and outro talks share one point, as do the rift and enter quests just after,
        // so the tracker shows no movement between each pair.
        TALK_TO_AINE_INTRO = TCRQuestManager.create("spireofechoes_talk_to_aine_intro")
                .withTrackingPos(new BlockPos(-115, 82, -127), SANCTUM);
        TALK_TO_AINE_OUTRO = TCRQuestManager.create("spireofechoes_talk_to_aine_outro")
                .withTrackingPos(new BlockPos(-115, 82, -127), SANCTUM);
        OPEN_SEDIMENT_RIFT = TCRQuestManager.create("spireofechoes_open_sediment_rift")
                .withTrackingPos(new BlockPos(-106, 80, -126), SANCTUM);
        ENTER_SEDIMENT = TCRQuestManager.create("spireofechoes_enter_sediment")
                .withTrackingPos(new BlockPos(-106, 80, -126), SANCTUM);
        // All ten SEDIMENT kill quests share the single BlockPos.f_121853_ point rather than a
        // per-boss location.
        KILL_FROST_KNIGHT = TCRQuestManager.create("spireofechoes_kill_frost_knight")
                .withTrackingPos(BlockPos.f_121853_, SEDIMENT);
        KILL_BRONZE_GUARD = TCRQuestManager.create("spireofechoes_kill_bronze_guard")
                .withTrackingPos(BlockPos.f_121853_, SEDIMENT);
        KILL_PHOENIX = TCRQuestManager.create("spireofechoes_kill_phoenix")
                .withTrackingPos(BlockPos.f_121853_, SEDIMENT);
        KILL_INFERNAL = TCRQuestManager.create("spireofechoes_kill_infernal")
                .withTrackingPos(BlockPos.f_121853_, SEDIMENT);
        KILL_INFERNAL_DRAGON = TCRQuestManager.create("spireofechoes_kill_infernal_dragon")
                .withTrackingPos(BlockPos.f_121853_, SEDIMENT);
        KILL_SANDWORM = TCRQuestManager.create("spireofechoes_kill_sandworm")
                .withTrackingPos(BlockPos.f_121853_, SEDIMENT);
        KILL_UNDERWORLD_KNIGHT = TCRQuestManager.create("spireofechoes_kill_underworld_knight")
                .withTrackingPos(BlockPos.f_121853_, SEDIMENT);
        KILL_KRAKEN = TCRQuestManager.create("spireofechoes_kill_kraken")
                .withTrackingPos(BlockPos.f_121853_, SEDIMENT);
        KILL_QILPOTH_1 = TCRQuestManager.create("spireofechoes_kill_qilpoth_1")
                .withTrackingPos(BlockPos.f_121853_, SEDIMENT);
        KILL_QILPOTH_2 = TCRQuestManager.create("spireofechoes_kill_qilpoth_2")
                .withTrackingPos(BlockPos.f_121853_, SEDIMENT);

        // The upper bound is read back from the counter, so with one ID per create it prints "(ID
        // 8880 - 8899)"; the "20" in the text is fixed and must be edited by hand if quests are
        // added.
        SpireOfEchoes.LOGGER.info("[Spire of Echoes] 20 DLC tasks registered. (ID {} - {})",
                DLC_QUEST_ID_START, TCRQuestManager.id - 1);
    }
}
