// Stand-in for Minecraft's AttributeSupplier (the game cannot be had here).
package net.minecraft.world.entity.ai.attributes;

import java.util.*;

public class AttributeSupplier {
    final Map<Attribute, AttributeInstance> instances;
    AttributeSupplier(Map<Attribute, AttributeInstance> instances) { this.instances = Map.copyOf(instances); }
    public static Builder m_22244_() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new LinkedHashMap<>();
        public Builder m_22266_(Attribute a) { return m_22268_(a, a.m_22082_()); }
        public Builder m_22268_(Attribute a, double v) { builder.put(a, new AttributeInstance(a, v)); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(builder); }
    }
}
