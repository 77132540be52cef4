// Stand-in for Minecraft's ListTag (the game cannot be had here).
package net.minecraft.nbt;

import java.util.*;

/**
 * set and remove are not overridden, so they throw UnsupportedOperationException, unlike in
 * Minecraft's ListTag.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    final List<Tag> list = new ArrayList<>();
    byte type;
    public byte getId() { return 9; }
    public ListTag copy() { ListTag l = new ListTag(); l.type = type; for (Tag t : list) l.list.add(t.copy()); return l; }
    public CompoundTag m_128728_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public void add(int i, Tag t) { if (type != 0 && t.getId() != type) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type); type = t.getId(); list.add(i, t); }
}
