// Stand-in for Minecraft's StructureTemplateManager (the game cannot be had here): templates read lazily from data/<namespace>/structures/<path>.nbt on the classpath.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.InputStream;
import java.util.*;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

/**
 * Reads templates only from the classpath in this stub, unlike Minecraft, which also checks the
 * world's generated structures folder and loaded data packs.
 */
public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> structureRepository = new HashMap<>();
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) { return structureRepository.computeIfAbsent(id, this::load); }
    private Optional<StructureTemplate> load(ResourceLocation id) {
        try (InputStream in = StructureTemplateManager.class.getClassLoader().getResourceAsStream("data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt")) {
            if (in == null) return Optional.empty();
            StructureTemplate t = new StructureTemplate();
            t.m_74638_(NbtIo.readCompressed(in));
            return Optional.of(t);
        } catch (Exception e) { return Optional.empty(); }
    }
}
