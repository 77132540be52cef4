/*
 * Trader that uses the "vesper" key for its trades and skin string and plays its own trade sound.
 * On each server tick it asks TraderMountHelper for a horse if it has no vehicle. Every 100 ticks,
 * if it is in tcrcore:sanctum and away from its fixed point, it removes the horse, dismounts,
 * teleports back and resets its facing. A new horse is then spawned on the next tick.
 */
package com.u888.spireofechoes.entity.trader;

import com.u888.spireofechoes.config.TraderConfigManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/**
 * Vesper trader in the sanctum.
 */
public class VesperEntity extends AbstractSpireTrader {

    // Fixed position and facing in the sanctum
    private static final double TARGET_X = -103.9;
    private static final double TARGET_Y = 79.2;
    private static final double TARGET_Z = -57.5;
    private static final float  TARGET_YAW = 0.0f;

    public VesperEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client ticks return before the mount step, so horses are only created on the server.
        if (this.m_9236_().f_46443_) return;

        TraderMountHelper.ensureMounted(this);

        // Konum kontrolu her 100 tickte (5 sn) bir
        if (this.f_19797_ % 100 != 0) return;
        // Outside the sanctum dimension the trader keeps whatever position it has.
        if (!isInSanctum()) return;

        // The trader is snapped back only when the distance value for the target point is above
        // 4.0.
        if (this.m_20275_(TARGET_X, TARGET_Y, TARGET_Z) > 4.0D) {
            // The current horse is removed so it does not stay behind at the old location. The
            // mount step on the next tick creates a new one under the trader at the target.
            if (this.m_20202_() != null) this.m_20202_().m_146870_();
            this.m_8127_();
            this.m_6021_(TARGET_X, TARGET_Y, TARGET_Z);
            this.m_146922_(TARGET_YAW);
            this.m_5616_(TARGET_YAW);
            this.m_5618_(TARGET_YAW);
            this.m_146926_(0.0f);
        }
    }

    private boolean isInSanctum() {
        ResourceLocation dimId = this.m_9236_().m_46472_().m_135782_();
        // The dimension only counts as the sanctum when the namespace is "tcrcore" and the path is
        // "sanctum".
        return dimId.m_135827_().equals("tcrcore") && dimId.m_135815_().equals("sanctum");
    }

    @Override
    protected void populateTrades(MerchantOffers offers) {
        TraderConfigManager.applyTrades("vesper", offers);
    }

    @Override
    protected void playTradeSound() {
        this.m_9236_().m_5594_(null, this.m_20183_(),
                SoundEvents.f_144243_, SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    @Override
    protected String getAwSkinNbt() {
        return TraderSkinManager.buildOutfitNbt("vesper");
    }
}
