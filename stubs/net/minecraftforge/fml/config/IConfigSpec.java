// Stand-in for Forge's IConfigSpec (Forge cannot be had here).
package net.minecraftforge.fml.config;

public interface IConfigSpec<T extends IConfigSpec<T>> {}
