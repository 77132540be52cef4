// Stand-in for Minecraft's CompoundTag (the game cannot be had here).
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
    final Map<String, Tag> tags = new HashMap<>();
    public byte getId() { return 10; }
    public CompoundTag copy() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.tags.put(k, v.copy())); return c; }
    /**
     * A null tag is stored here without complaint; Forge's CompoundTag rejects it with
     * IllegalArgumentException.
     */
    public Tag m_128365_(String k, Tag t) { return tags.put(k, t); }
    public Tag m_128423_(String k) { return tags.get(k); }
    public boolean m_128441_(String k) { return tags.containsKey(k); }
    public boolean contains(String k) { return m_128441_(k); }
    public boolean m_128425_(String k, int type) { Tag t = tags.get(k); int id = t == null ? 0 : t.getId(); return id == type || type == 99 && id >= 1 && id <= 6; }
    public void m_128473_(String k) { tags.remove(k); }
    /**
     * Conversion truncates toward zero here, while Minecraft floors float and double tags, so a
     * stored -1.5 reads as int -1 here but -2 in Minecraft.
     */
    private Number num(String k) { return tags.get(k) instanceof NumericTag n ? n.value() : 0; }
    public void m_128379_(String k, boolean v) { tags.put(k, new NumericTag((byte) 1, (byte) (v ? 1 : 0))); }
    public void m_128405_(String k, int v) { tags.put(k, new NumericTag((byte) 3, v)); }
    public void putInt(String k, int v) { m_128405_(k, v); }
    public void m_128356_(String k, long v) { tags.put(k, new NumericTag((byte) 4, v)); }
    public void putLong(String k, long v) { m_128356_(k, v); }
    public void putLongArray(String k, long[] v) { tags.put(k, new ArrayTag((byte) 12, v)); }
    public void m_128350_(String k, float v) { tags.put(k, new NumericTag((byte) 5, v)); }
    public void m_128347_(String k, double v) { tags.put(k, new NumericTag((byte) 6, v)); }
    public void m_128359_(String k, String v) { tags.put(k, new StringTag(v)); }
    public void m_128362_(String k, UUID u) { long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits(); tags.put(k, new ArrayTag((byte) 11, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l})); }
    public boolean m_128471_(String k) { return num(k).byteValue() != 0; }
    public int m_128451_(String k) { return num(k).intValue(); }
    public int getInt(String k) { return m_128451_(k); }
    public long m_128454_(String k) { return num(k).longValue(); }
    public long getLong(String k) { return m_128454_(k); }
    public long[] getLongArray(String k) { return tags.get(k) instanceof ArrayTag t && t.array() instanceof long[] a ? a : new long[0]; }
    public float m_128457_(String k) { return num(k).floatValue(); }
    public double m_128459_(String k) { return num(k).doubleValue(); }
    public String m_128461_(String k) { return tags.get(k) instanceof StringTag s ? s.getAsString() : ""; }
    public UUID m_128342_(String k) { if (!(tags.get(k) instanceof ArrayTag t && t.array() instanceof int[] a && a.length == 4)) throw new IllegalArgumentException("Expected UUID-Array to be of length 4"); return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL); }
    public ListTag m_128437_(String k, int type) { return tags.get(k) instanceof ListTag l && (l.isEmpty() || l.type == type) ? l : new ListTag(); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
