/*
 * Spawns a marked horse under a server-side mob that is not riding anything and makes the mob ride
 * it, giving it a fixed seat. The spawned horse has several boolean flags set and an effect that
 * never runs out. Its persistent data is tagged with MOUNT_MARKER_TAG, which TraderMountProtection
 * uses to find horses it must not let take damage or die.
 */
package com.u888.spireofechoes.entity.trader;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.level.Level;

public final class TraderMountHelper {

    // Atin, binen trader'in konumuna gore ne kadar asagida olusturulacagi
    public static final double DEFAULT_SIT_Y_OFFSET = 1.5;

    public static final String MOUNT_MARKER_TAG = "spireofechoes_trader_mount";

    private TraderMountHelper() { }

    public static void ensureMounted(PathfinderMob mob, double sitYOffset) {
        if (mob.m_9236_().f_46443_) return;
        // A mob that is already riding anything keeps its current vehicle, so repeated calls on
        // each tick spawn nothing.
        if (mob.m_20202_() != null) return;

        Level level = mob.m_9236_();
        Horse mount = EntityType.f_20457_.m_20615_(level);
        // Entity creation can return null, and in that case nothing is spawned.
        if (mount == null) return;

        // For example, with the default 1.5 and a rider at y 79.3, the horse is placed at y 77.8.
        mount.m_6034_(mob.m_20185_(), mob.m_20186_() - sitYOffset, mob.m_20189_());
        mount.m_20331_(true);
        mount.m_20225_(true);
        mount.m_21557_(true);
        mount.m_20242_(true);
        mount.m_30651_(true);
        mount.m_21530_();
        // sinirsiz sureli, parcaciksiz etki
        mount.m_7292_(new MobEffectInstance(
                MobEffects.f_19609_, -1, 0, false, false, false));
        mount.m_6842_(true);

        // TraderMountProtection bu isaretle binekleri tanir
        mount.getPersistentData().m_128379_(MOUNT_MARKER_TAG, true);

        // The horse is added to the level before the mob rides it, and the true argument forces
        // the ride.
        level.m_7967_(mount);
        mob.m_7998_(mount, true);
    }

    /**
     * This overload uses DEFAULT_SIT_Y_OFFSET.
     */
    public static void ensureMounted(PathfinderMob mob) {
        ensureMounted(mob, DEFAULT_SIT_Y_OFFSET);
    }
}
