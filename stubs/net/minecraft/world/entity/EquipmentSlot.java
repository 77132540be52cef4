// Stand-in for Minecraft's EquipmentSlot (the game cannot be had here).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(0), OFFHAND(1), FEET(0), LEGS(1), CHEST(2), HEAD(3);
    public final int index;
    EquipmentSlot(int index) { this.index = index; }
}
