// Stand-in for Epic Fight's capabilities (the mod cannot be had here): one patch per living entity, made on first use.
package yesman.epicfight.world.capabilities;

import java.util.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import yesman.epicfight.world.capabilities.entitypatch.*;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class EpicFightCapabilities {
    static final Map<Entity, EntityPatch<?>> PATCHES = new WeakHashMap<>();

    @SuppressWarnings("rawtypes")
    public static <T extends EntityPatch> T getEntityPatch(Entity entity, Class<T> type) {
        EntityPatch<?> patch = entity == null ? null : PATCHES.computeIfAbsent(entity, e -> e instanceof Player ? new PlayerPatch<Player>() : e instanceof Mob ? new MobPatch<Mob>() : e instanceof LivingEntity ? new LivingEntityPatch<LivingEntity>() : null);
        return type.isInstance(patch) ? type.cast(patch) : null;
    }
}
