// Stand-in for Minecraft's NbtIo (the game cannot be had here): Minecraft's binary NBT format, plain or gzip-compressed.
package net.minecraft.nbt;

import java.io.*;
import java.util.zip.*;

public class NbtIo {
    public static CompoundTag m_128953_(File f) throws IOException { if (!f.exists()) return null; try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)))) { return read(in); } }
    public static void m_128955_(CompoundTag tag, File f) throws IOException { try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)))) { write(tag, out); } }
    public static CompoundTag readCompressed(InputStream in) throws IOException { return read(new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))); }
    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException { DataOutputStream d = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out))); write(tag, d); d.close(); }
    public static CompoundTag read(DataInput in) throws IOException { if (in.readByte() != 10) throw new IOException("Root tag must be a named compound tag"); in.readUTF(); return (CompoundTag) readTag((byte) 10, in, 0); }
    public static void write(CompoundTag tag, DataOutput out) throws IOException { out.writeByte(10); out.writeUTF(""); writeTag(tag, out); }
    static Tag readTag(byte id, DataInput in, int depth) throws IOException {
        // Too deep nesting throws IOException here; Minecraft throws a RuntimeException, which
        // IOException handlers do not catch.
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (id) {
            case 1: return new NumericTag(id, in.readByte());
            case 2: return new NumericTag(id, in.readShort());
            case 3: return new NumericTag(id, in.readInt());
            case 4: return new NumericTag(id, in.readLong());
            case 5: return new NumericTag(id, in.readFloat());
            case 6: return new NumericTag(id, in.readDouble());
            case 7: { byte[] a = new byte[in.readInt()]; in.readFully(a); return new ArrayTag(id, a); }
            case 8: return new StringTag(in.readUTF());
            case 9: { byte t = in.readByte(); int n = in.readInt(); ListTag l = new ListTag(); for (int i = 0; i < n; i++) l.add(readTag(t, in, depth + 1)); l.type = t; return l; }
            case 10: { CompoundTag c = new CompoundTag(); for (byte t; (t = in.readByte()) != 0; ) { String k = in.readUTF(); c.tags.put(k, readTag(t, in, depth + 1)); } return c; }
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new ArrayTag(id, a); }
            case 12: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new ArrayTag(id, a); }
            default: throw new IOException("Invalid tag id: " + id);
        }
    }
    static void writeTag(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof NumericTag n) { Number v = n.value(); switch (n.getId()) { case 1 -> out.writeByte(v.byteValue()); case 2 -> out.writeShort(v.shortValue()); case 3 -> out.writeInt(v.intValue()); case 4 -> out.writeLong(v.longValue()); case 5 -> out.writeFloat(v.floatValue()); default -> out.writeDouble(v.doubleValue()); } }
        else if (tag instanceof StringTag s) out.writeUTF(s.getAsString());
        else if (tag instanceof ListTag l) { out.writeByte(l.list.isEmpty() ? 0 : l.type); out.writeInt(l.size()); for (Tag t : l.list) writeTag(t, out); }
        else if (tag instanceof CompoundTag c) { for (var e : c.tags.entrySet()) { out.writeByte(e.getValue().getId()); out.writeUTF(e.getKey()); writeTag(e.getValue(), out); } out.writeByte(0); }
        else if (((ArrayTag) tag).array() instanceof byte[] b) { out.writeInt(b.length); out.write(b); }
        else if (((ArrayTag) tag).array() instanceof int[] a) { out.writeInt(a.length); for (int x : a) out.writeInt(x); }
        else { long[] a = (long[]) ((ArrayTag) tag).array(); out.writeInt(a.length); for (long x : a) out.writeLong(x); }
    }
}
