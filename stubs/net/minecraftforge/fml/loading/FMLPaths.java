// Stand-in for Forge's FMLPaths (Forge cannot be had here).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;
    private Path path;
    public Path get() { return path; }
    public void set(Path value) { path = value; }
}
