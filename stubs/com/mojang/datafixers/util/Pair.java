// Stand-in for Mojang DataFixerUpper's Pair (the library cannot be had here).
package com.mojang.datafixers.util;

public record Pair<F, S>(F getFirst, S getSecond) {}
