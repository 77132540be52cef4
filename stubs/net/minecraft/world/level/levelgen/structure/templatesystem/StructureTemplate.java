// Stand-in for Minecraft's StructureTemplate (the game cannot be had here): palettes and their blocks read from template NBT.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public class StructureTemplate {
    private final List<Palette> palettes = new ArrayList<>();

    public void m_74638_(CompoundTag tag) {
        palettes.clear();
        List<ListTag> stateLists = new ArrayList<>();
        if (tag.m_128425_("palettes", 9)) for (Tag t : tag.m_128437_("palettes", 9)) stateLists.add((ListTag) t);
        else stateLists.add(tag.m_128437_("palette", 10));
        // Unlike the game, only palettes and block positions are read here: the size, entities and
        // each block's own nbt are ignored.
        ListTag blocks = tag.m_128437_("blocks", 10);
        for (ListTag states : stateLists) {
            List<BlockState> pal = new ArrayList<>();
            for (Tag t : states) pal.add(state((CompoundTag) t));
            List<StructureBlockInfo> infos = new ArrayList<>();
            for (Tag t : blocks) {
                CompoundTag b = (CompoundTag) t;
                int[] p = ints(b.m_128437_("pos", 3));
                int i = b.m_128451_("state");
                infos.add(new StructureBlockInfo(new BlockPos(p[0], p[1], p[2]), i < pal.size() ? pal.get(i) : Blocks.f_50016_.m_49966_()));
            }
            palettes.add(new Palette(infos));
        }
    }

    private static int[] ints(ListTag l) { int[] a = new int[l.size()]; for (int i = 0; i < a.length; i++) a[i] = ((NumericTag) l.get(i)).value().intValue(); return a; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState state(CompoundTag t) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(t.m_128461_("Name")));
        BlockState s = (block == null ? Blocks.f_50016_ : block).m_49966_();
        if (t.m_128423_("Properties") instanceof CompoundTag props)
            for (Property p : s.values.keySet()) if (props.m_128441_(p.name)) { Optional<Comparable> v = p.getValue(props.m_128461_(p.name)); if (v.isPresent()) s = s.setValue(p, v.get()); }
        return s;
    }

    public static final class Palette {
        private final List<StructureBlockInfo> blocks;
        Palette(List<StructureBlockInfo> blocks) { this.blocks = blocks; }
        public List<StructureBlockInfo> m_74652_() { return blocks; }
    }

    public record StructureBlockInfo(BlockPos f_74675_, BlockState f_74676_) {}
}
