// Stand-in for Forge's LazyOptional (Forge cannot be had here).
package net.minecraftforge.common.util;

import java.util.function.*;

public class LazyOptional<T> {
    /**
     * Unlike Forge, the supplier is rerun on each orElse, never cached.
     */
    private final Supplier<T> supplier;
    private LazyOptional(Supplier<T> supplier) { this.supplier = supplier; }
    public static <T> LazyOptional<T> of(Supplier<T> supplier) { return new LazyOptional<>(supplier); }
    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) { return new LazyOptional<>(() -> { T v = supplier.get(); return v == null ? null : mapper.apply(v); }); }
    public T orElse(T other) { T v = supplier.get(); return v != null ? v : other; }
}
