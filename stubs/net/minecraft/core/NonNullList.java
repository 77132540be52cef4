// Stand-in for Minecraft's NonNullList (the game cannot be had here).
package net.minecraft.core;

import java.util.*;

/**
 * Removing throws UnsupportedOperationException here even when growable; Minecraft's version
 * removes from a growable backing list.
 */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    protected NonNullList(List<E> list) { this.list = list; }
    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> m_122780_(int size, E def) { Object[] a = new Object[size]; Arrays.fill(a, Objects.requireNonNull(def)); NonNullList<E> l = new NonNullList<>((List<E>) Arrays.asList(a)); l.def = def; return l; }
    public static <E> NonNullList<E> m_122779_() { return new NonNullList<>(new ArrayList<>()); }
    private E def;
    @Override public void add(int i, E e) { list.add(i, Objects.requireNonNull(e)); }
    @Override public void clear() { if (def == null) list.clear(); else Collections.fill(list, def); }
    @Override public E get(int i) { return list.get(i); }
    @Override public E set(int i, E e) { return list.set(i, Objects.requireNonNull(e)); }
    @Override public int size() { return list.size(); }
}
