// Stand-in for Mojang DataFixerUpper's Type (the library cannot be had here).
package com.mojang.datafixers.types;

public abstract class Type<A> {}
