// Stand-in for Minecraft's AttributeInstance: base value plus modifiers, computed as the game does.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;
    public AttributeInstance(Attribute attribute, double baseValue) { this.attribute = attribute; this.baseValue = baseValue; }
    public double m_22115_() { return baseValue; }
    public void m_22100_(double v) { baseValue = v; }
    public void m_22125_(AttributeModifier m) { modifiers.put(m.m_22209_(), m); }
    public void m_22118_(AttributeModifier m) { m_22125_(m); }
    public void m_22120_(UUID id) { modifiers.remove(id); }
    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        // The game also applies MULTIPLY_BASE modifiers, adding base times amount between these
        // two passes. This stub skips any other operation.
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) base *= 1 + m.m_22218_();
        return attribute.m_6740_(base);
    }
    AttributeInstance copy() { AttributeInstance i = new AttributeInstance(attribute, baseValue); i.modifiers.putAll(modifiers); return i; }
}
