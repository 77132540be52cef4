// Stand-in for Minecraft's DimensionDataStorage (the game cannot be had here): saved data kept by name, read from and written to <name>.dat in the dimension's data folder.
package net.minecraft.world.level.storage;

import java.io.File;
import java.util.*;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File folder;
    public DimensionDataStorage(File folder) { this.folder = folder; }
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            try (var in = new java.io.FileInputStream(new File(folder, n + ".dat"))) { return load.apply((CompoundTag) NbtIo.readCompressed(in).m_128423_("data")); }
            catch (java.io.FileNotFoundException e) { return create.get(); }
            catch (Exception e) { throw new RuntimeException("Could not load saved data " + n, e); }
        });
    }
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            // The root tag gets only the data entry here, unlike Minecraft, which also stamps the
            // current data version before writing.
            root.m_128365_("data", data.save(new CompoundTag()));
            folder.mkdirs();
            try (var out = new java.io.FileOutputStream(new File(folder, name + ".dat"))) { NbtIo.writeCompressed(root, out); } catch (Exception e) { throw new RuntimeException(e); }
            data.setDirty(false);
        });
    }
}
