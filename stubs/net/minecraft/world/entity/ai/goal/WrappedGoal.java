// Stand-in for Minecraft's WrappedGoal (the game cannot be had here).
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;
    public WrappedGoal(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    public Goal m_26015_() { return goal; }
    /**
     * Never set here, so always false, where the game marks running goals.
     */
    public boolean m_7620_() { return running; }
}
