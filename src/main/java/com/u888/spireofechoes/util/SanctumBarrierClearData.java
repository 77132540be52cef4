/*
 * Per-level saved data holding one integer: the highest sanctum migration step already applied,
 * stored under the appliedVersion key.
 */
package com.u888.spireofechoes.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class SanctumBarrierClearData extends SavedData {

    public int appliedVersion = 0;

    public static SanctumBarrierClearData load(CompoundTag tag) {
        SanctumBarrierClearData data = new SanctumBarrierClearData();
        // A tag without this key reads as 0, so every migration step runs.
        data.appliedVersion = tag.getInt("appliedVersion");
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag) {
        tag.putInt("appliedVersion", this.appliedVersion);
        return tag;
    }
}
