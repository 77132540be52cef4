/*
 * Holds a static table of boss stats keyed by entity id strings in namespace:path form, each
 * giving max health, attack damage and armor. The table is filled once when the class loads. A
 * lookup for an id that is not in the table returns null from the map.
 */
package com.u888.spireofechoes.config;

import java.util.HashMap;
import java.util.Map;

public class BossStatConfig {
    public final double maxHealth;
    public final double attackDamage;
    public final double armor;

    public BossStatConfig(double maxHealth, double attackDamage, double armor) {
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
        this.armor = armor;
    }

    /**
     * Public and mutable, so other code can add or replace entries after the static block runs.
     */
    public static final Map<String, BossStatConfig> BOSS_STATS = new HashMap<>();

    static {
        BOSS_STATS.put("epic_mobs:frost_knight", new BossStatConfig(600.0, 20.0, 20.0));
        BOSS_STATS.put("epic_mobs:bronzer", new BossStatConfig(700.0, 20.0, 30.0));
        BOSS_STATS.put("epic_mobs:phoenix_fight", new BossStatConfig(650.0, 20.0, 20.0));
        BOSS_STATS.put("epic_mobs:infernal_fight", new BossStatConfig(750.0, 20.0, 25.0));

        // Both of these ids share the same values: 1000 health, 45 damage, 15 armor.
        BOSS_STATS.put("fdbosses:geburah", new BossStatConfig(1000.0, 45.0, 15.0));
        BOSS_STATS.put("fdbosses:malkuth", new BossStatConfig(1000.0, 45.0, 15.0));
        BOSS_STATS.put("block_factorys_bosses:kraken", new BossStatConfig(1100.0, 40.0, 25.0));
        BOSS_STATS.put("block_factorys_bosses:sandworm", new BossStatConfig(1100.0, 50.0, 22.0));

        BOSS_STATS.put("block_factorys_bosses:dragon", new BossStatConfig(1200.0, 55.0, 20.0));
        BOSS_STATS.put("block_factorys_bosses:underworld_knight", new BossStatConfig(1000.0, 45.0, 20.0));

        BOSS_STATS.put("block_factorys_bosses:yeti", new BossStatConfig(900.0, 40.0, 20.0));
        BOSS_STATS.put("block_factorys_bosses:infernal_dragon", new BossStatConfig(1200.0, 55.0, 20.0));
    }
}
