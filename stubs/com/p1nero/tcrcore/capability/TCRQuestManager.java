// Stand-in for The Casket of Reveries' quest manager: quests by id, started/finished quests per player UUID.
package com.p1nero.tcrcore.capability;

import com.p1nero.tcrcore.TCRCoreMod;
import com.p1nero.tcrcore.utils.XaeroWaypointUtils;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import xaero.hud.minimap.waypoint.WaypointColor;

public class TCRQuestManager {
    public static final Map<Integer, Quest> QUEST_MAP = new LinkedHashMap<>();
    public static int id;
    static final Map<UUID, Set<Integer>> STARTED = new HashMap<>(), FINISHED = new HashMap<>();

    static Set<Integer> of(Map<UUID, Set<Integer>> map, Player player) { return map.computeIfAbsent(player.m_20148_(), k -> new LinkedHashSet<>()); }
    public static Quest create(String key) { Quest quest = new Quest(id++, key); QUEST_MAP.put(quest.id, quest); return quest; }
    public static void init() { if (TCRQuests.TALK_TO_CHRONOS_9 == null) TCRQuests.init(); }
    public static boolean hasQuest(Player player, Quest quest) { return of(STARTED, player).contains(quest.id); }
    public static Quest getCurrentQuest(Player player) { return QUEST_MAP.get(PlayerDataManager.currentQuestId.getInt(player)); }
    public static void setCurrentQuest(Player player, Quest quest) { PlayerDataManager.currentQuestId.put(player, quest == null ? -1 : quest.id); }

    public static void startQuest(ServerPlayer player, Quest quest, boolean sync) {
        of(STARTED, player).add(quest.id);
        if (sync || getCurrentQuest(player) == null) setCurrentQuest(player, quest);
        if (sync && quest.trackingPos != null && TCRCoreMod.isXaeroMapLoaded()) XaeroWaypointUtils.sendWaypoint(player, "info.tcrcore.quest_map_mark", quest.getTitle(), quest.trackingPos, WaypointColor.GOLD);
    }

    public static class Quest {
        final int id;
        final String key;
        BlockPos trackingPos;
        Quest(int id, String key) { this.id = id; this.key = key; }
        public int getId() { return id; }
        public String getKey() { return key; }
        public Component getTitle() { return Component.m_237115_("quest." + key); }
        public BlockPos getTrackingPos() { return trackingPos; }
        public Quest withTrackingPos(BlockPos pos, ResourceKey<Level> dimension) { trackingPos = pos; return this; }
        public void start(ServerPlayer player, boolean sync) { startQuest(player, this, sync); }
        public void finish(ServerPlayer player, boolean sync) {
            Set<Integer> started = of(STARTED, player);
            started.remove(id);
            of(FINISHED, player).add(id);
            if (PlayerDataManager.currentQuestId.getInt(player) == id) PlayerDataManager.currentQuestId.put(player, started.stream().reduce((a, b) -> b).orElse(-1));
        }
        public boolean isFinished(Player player) { return of(FINISHED, player).contains(id); }
    }
}
