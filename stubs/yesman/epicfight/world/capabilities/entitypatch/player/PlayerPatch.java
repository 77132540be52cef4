// Stand-in for Epic Fight's player patch (the mod cannot be had here): stamina and basic-attack combo.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.world.entity.player.Player;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    float stamina = 15F;
    public int comboCounter;
    public Object comboCause;
    public float getStamina() { return stamina; }
    public void setStamina(float value) { stamina = Math.max(0F, value); }
}
