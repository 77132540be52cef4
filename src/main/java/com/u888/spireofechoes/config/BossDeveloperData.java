/*
 * Holds the fixed arena layout for each of the thirteen tower floors and serves it by floor
 * number. A static block fills the map once, at class load, through the stage helper, which
 * derives both spawn positions from the floor. getStageData looks up a floor and falls back to
 * floor 1's entry for any number without one.
 */
package com.u888.spireofechoes.config;

import net.minecraft.core.BlockPos;

import java.util.HashMap;
import java.util.Map;

public class BossDeveloperData {
    public final String bossEntityId;
    public final BlockPos bossSpawnPos;
    public final BlockPos playerSpawnPos;
    public final int timeLimitSeconds;
    public final int displayFloor;

    public BossDeveloperData(String bossEntityId, BlockPos bossSpawnPos, BlockPos playerSpawnPos, int timeLimitSeconds, int displayFloor) {
        this.bossEntityId = bossEntityId;
        this.bossSpawnPos = bossSpawnPos;
        this.playerSpawnPos = playerSpawnPos;
        this.timeLimitSeconds = timeLimitSeconds;
        this.displayFloor = displayFloor;
    }

    private static final Map<Integer, BossDeveloperData> STAGES = new HashMap<>();

    // Slot 0 arenas in spireofechoes:trials, one floor every 40 blocks along X; the boss stands 20 blocks ahead of the player.
    private static void stage(int floor, String bossEntityId, int timeLimitSeconds) {
        // Floor 1 sits at X 0 and floor 13 at X 480. The boss spawns at Y 101, Z 20 and the player
        // at Y 100, Z 0, on the same X.
        int x = (floor - 1) * 40;
        STAGES.put(floor, new BossDeveloperData(bossEntityId, new BlockPos(x, 101, 20), new BlockPos(x, 100, 0), timeLimitSeconds, floor));
    }

    static {
        // A limit of 0 means a TowerSession started with it reports no time limit through
        // hasTimeLimit.
        stage(1, "eeeabsmobs:immortal_skeleton", 0);
        stage(2, "torchesbecomesunlight:pursuer", 300);
        stage(3, "roaring:roaring_tiger", 300);
        stage(4, "nightfall_invade:nightfall_knight", 300);
        stage(5, "efnbossesvjakr:vjakr", 300);
        stage(6, "eeeabsmobs:guling_sentinel", 360);
        stage(7, "torchesbecomesunlight:turbid", 360);
        stage(8, "roaring:roaring_dragon", 360);
        stage(9, "nightfall_invade:shadow_lord", 420);
        stage(10, "efnbossesvjakr:frost_king", 420);
        stage(11, "eeeabsmobs:immortal_executioner", 480);
        stage(12, "torchesbecomesunlight:red", 480);
        stage(13, "spireofechoes:samsara", 600);
    }

    public static BossDeveloperData getStageData(int floor) {
        // Floor 0, 14 or -3 all get floor 1's data, including its displayFloor of 1.
        return STAGES.getOrDefault(floor, STAGES.get(1));
    }
}
