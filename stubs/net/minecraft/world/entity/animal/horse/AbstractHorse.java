// Stand-in for Minecraft's AbstractHorse (the game cannot be had here).
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends PathfinderMob {
    private boolean tamed;
    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) { super(type, level); }
    /**
     * The game also adds jump strength to these horse attributes, which this stub leaves out.
     */
    public static AttributeSupplier.Builder m_30627_() { return m_21552_().m_22268_(Attributes.f_22276_, 53).m_22268_(Attributes.f_22279_, 0.225); }
    public void m_30651_(boolean b) { tamed = b; }
}
