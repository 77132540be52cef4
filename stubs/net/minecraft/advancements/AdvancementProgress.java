// Stand-in for Minecraft's AdvancementProgress (the game cannot be had here).
package net.minecraft.advancements;

import java.util.*;

public class AdvancementProgress {
    private final List<List<String>> requirements;
    public final Set<String> done = new LinkedHashSet<>();
    public AdvancementProgress(Advancement advancement) { requirements = advancement.requirements(); }
    public boolean m_8193_() { if (requirements.isEmpty()) return false; for (List<String> any : requirements) if (Collections.disjoint(any, done)) return false; return true; }
    public boolean grant(String criterion) { return requirements.stream().anyMatch(r -> r.contains(criterion)) && done.add(criterion); }
}
