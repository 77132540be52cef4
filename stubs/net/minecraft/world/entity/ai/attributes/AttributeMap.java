// Stand-in for Minecraft's AttributeMap (the game cannot be had here).
package net.minecraft.world.entity.ai.attributes;

import java.util.*;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier supplier;
    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }
    public AttributeInstance m_22146_(Attribute a) { return attributes.computeIfAbsent(a, k -> { AttributeInstance i = supplier.instances.get(k); return i == null ? null : i.copy(); }); }
    /**
     * A missing attribute gives a NullPointerException here, where the game throws
     * IllegalArgumentException.
     */
    public double m_22181_(Attribute a) { return m_22146_(a).m_22135_(); }
}
