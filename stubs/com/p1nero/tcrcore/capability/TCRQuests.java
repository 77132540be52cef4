// Stand-in for The Casket of Reveries' own quests (the mod cannot be had here).
package com.p1nero.tcrcore.capability;

import com.p1nero.tcrcore.utils.WorldUtils;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class TCRQuests {
    public static TCRQuestManager.Quest TALK_TO_CHRONOS_9;
    static void init() { TALK_TO_CHRONOS_9 = TCRQuestManager.create("talk_to_chronos_9").withTrackingPos(WorldUtils.CHRONOS_SOL_BLOCK_POS.m_6630_(4), ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("tcrcore", "sanctum"))); }
}
