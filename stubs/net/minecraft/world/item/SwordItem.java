// Stand-in for Minecraft's SwordItem (the game cannot be had here).
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Properties properties) { super(properties.m_41487_(1)); }
}
