/*
 * Drops TCR Core's quest map-mark waypoint before it is sent, leaving every other waypoint key
 * untouched.
 */
package com.u888.spireofechoes.mixin;

import com.p1nero.tcrcore.utils.XaeroWaypointUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xaero.hud.minimap.waypoint.WaypointColor;

@Mixin(value = XaeroWaypointUtils.class, remap = false)
public class TCRXaeroBlockerMixin {

    // 拦截小地图标记的发送。
    // 阻止 TCR Core 发送任务地图标记路标。
    @Inject(method = "sendWaypoint", at = @At("HEAD"), cancellable = true, require = 0)
    private static void spireofechoes$blockUglyWaypoint(ServerPlayer player, String key, Component name, BlockPos pos, WaypointColor color, CallbackInfo ci) {
        // 任务地图标记路标直接取消
        if ("info.tcrcore.quest_map_mark".equals(key)) {
            // With require = 0, Mixin does not fail when sendWaypoint cannot be found, and the
            // hook is then simply absent. The key is compared exactly, not by substring.
            ci.cancel();
        }
    }
}
