// Stand-in for Forge's ModConfig (Forge cannot be had here).
package net.minecraftforge.fml.config;

public record ModConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
    public enum Type { COMMON }
}
