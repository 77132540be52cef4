/*
 * Tar fluid block that slows and sinks any living entity inside it on every contact call. On the
 * server, a player inside also has fall distance cleared and receives two hidden 60-tick effects.
 * The first contact grants a one-time 20-tick damage grace, which is remembered by a persistent
 * entity tag. After the grace, the player takes 5 damage on every tenth tick.
 */
package com.u888.spireofechoes.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.phys.Vec3;

public class BlackTideTarLiquidBlock extends LiquidBlock {

    public BlackTideTarLiquidBlock(Supplier<? extends FlowingFluid> fluid,
                                   BlockBehaviour.Properties properties) {
        super(fluid, properties);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (entity instanceof LivingEntity living) {
            // Scales movement while inside the block by 0.5 on each horizontal axis and 0.8
            // vertically.
            living.m_7601_(state, new Vec3(0.5D, 0.8D, 0.5D));
            // Adds a further downward pull of 0.15 to the current velocity on each call, so
            // entities sink rather than float.
            living.m_20256_(living.m_20184_().m_82520_(0.0D, -0.15D, 0.0D));

            if (!level.m_5776_() && living instanceof ServerPlayer player) {
                player.m_183634_();
                // Entity tags persist, so the 20-tick grace and the rescue tag are applied only on
                // first contact and skipped on every later one.
                if (!player.m_19880_().contains("tar_contact_shield")) {
                    player.f_19802_ = 20;
                    player.m_20049_("tar_contact_shield");
                    if (!player.m_19880_().contains("sediment_unlocked")) {
                        player.m_20049_("aine_rescue_pending");
                    }
                }
                living.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, false, false));
                living.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false));

                // Damage lands only on ticks whose count is a multiple of 10, such as 20 or 30,
                // and only once invulnerability has counted down to 0.
                if (living.f_19797_ % 10 == 0 && player.f_19802_ <= 0) {
                    living.m_6469_(living.m_269291_().m_269063_(), 5.0F);
                }
            }
        }
        // Runs the parent liquid behaviour after the custom effects, for non-living entities as
        // well.
        super.m_7892_(state, level, pos, entity);
    }
}
