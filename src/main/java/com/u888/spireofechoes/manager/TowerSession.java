/*
 * Holds the mutable state of a run for a caller that ticks it and moves it through the floors.
 * resetForNextFloor opens the start countdown and sets the floor's time budget, setCleared
 * switches to the transition countdown, and the getters report each countdown as whole seconds
 * rounded up. It also keeps the participants in join order, a set of those marked disconnected, a
 * shuffled pool of floors 2 to 12 and a list for beaten floors. All of these are handed out as the
 * live lists, so a caller's changes land here.
 */
package com.u888.spireofechoes.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

// One tower run: its players, floor, countdowns and boss.
public class TowerSession {
    private static final int START_COUNTDOWN_TICKS = 200; // 10 s before the boss appears
    private static final int CLEAR_COUNTDOWN_TICKS = 100; // 5 s before the next floor

    private final List<UUID> participants = new ArrayList<>();
    private final Set<UUID> disconnected = new HashSet<>();
    private final List<Integer> floorPool = new ArrayList<>();
    private final List<Integer> beatenFloorHistory = new ArrayList<>();
    private final TowerDifficulty difficulty;
    private final int slotId;
    private int currentFloor;
    private int timeLimitSeconds;
    private int startTicks;
    private int remainingTicks;
    private int clearTicks;
    private boolean cleared;
    private LivingEntity activeBoss;

    public TowerSession(List<ServerPlayer> players, int floor, int timeLimitSeconds, TowerDifficulty difficulty, int slotId) {
        for (ServerPlayer p : players) participants.add(p.m_20148_());
        // The pool holds each of floors 2 through 12 exactly once, in random order. Floors 1 and
        // 13 are not in it, and the constructor's floor argument is used as given.
        for (int f = 2; f <= 12; f++) floorPool.add(f);
        Collections.shuffle(floorPool);
        this.difficulty = difficulty;
        this.slotId = slotId;
        resetForNextFloor(floor, timeLimitSeconds);
    }

    // Once per server tick: start countdown, then the floor's time limit; after a clear, the transition countdown.
    public void tick() {
        // Only one countdown moves per tick. After a clear only clearTicks counts; otherwise the
        // start countdown must reach 0 before remainingTicks falls, so a 300 s floor lasts at most
        // 200 + 6000 ticks.
        if (cleared) { if (clearTicks > 0) clearTicks--; }
        else if (startTicks > 0) startTicks--;
        else if (remainingTicks > 0) remainingTicks--;
    }

    public void resetForNextFloor(int floor, int timeLimitSeconds) {
        this.currentFloor = floor;
        this.timeLimitSeconds = timeLimitSeconds;
        // Seconds become ticks at 20 per second; a limit of 0 gives 0 ticks, which tick never
        // counts down.
        this.remainingTicks = timeLimitSeconds * 20;
        this.startTicks = START_COUNTDOWN_TICKS;
        this.cleared = false;
        this.clearTicks = 0;
    }

    public void setCleared() { cleared = true; clearTicks = CLEAR_COUNTDOWN_TICKS; }
    public boolean isCleared() { return cleared; }
    /**
     * Adding 19 rounds up: 21 ticks give 2 seconds, 20 give 1 and 0 give 0. The two getters below
     * round the same way.
     */
    public int getClearCountdownSeconds() { return (clearTicks + 19) / 20; }
    public boolean isStarting() { return startTicks > 0; }
    public int getStartCountdownSeconds() { return (startTicks + 19) / 20; }
    public boolean hasTimeLimit() { return timeLimitSeconds > 0; }
    public int getRemainingSeconds() { return (remainingTicks + 19) / 20; }

    public List<UUID> getParticipantUUIDs() { return participants; }
    public int getCurrentFloor() { return currentFloor; }
    public TowerDifficulty getDifficulty() { return difficulty; }
    public int getSlotId() { return slotId; }
    public LivingEntity getActiveBoss() { return activeBoss; }
    public void setActiveBoss(LivingEntity boss) { this.activeBoss = boss; }
    public List<Integer> getFloorPool() { return floorPool; }
    public List<Integer> getBeatenFloorHistory() { return beatenFloorHistory; }

    /**
     * A marked player stays a participant; the mark only makes getPlayer skip them until
     * clearDisconnected.
     */
    public void markDisconnected(UUID uuid) { disconnected.add(uuid); }
    public boolean isDisconnected(UUID uuid) { return disconnected.contains(uuid); }
    public void clearDisconnected(UUID uuid) { disconnected.remove(uuid); }

    // An online participant that has not disconnected from the run.
    public ServerPlayer getPlayer(MinecraftServer server) {
        // The first match in join order is returned, and null comes back when no participant
        // qualifies.
        for (UUID uuid : participants) {
            ServerPlayer p = server.m_6846_().m_11259_(uuid);
            if (p != null && !disconnected.contains(uuid)) return p;
        }
        return null;
    }
}
