// Stand-in for Minecraft's ResourceLocation (the game cannot be had here).
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace, path;
    /**
     * Bad characters throw IllegalArgumentException here; Minecraft throws its own
     * ResourceLocationException instead, so code catching that type misses these.
     */
    public ResourceLocation(String ns, String path) { if (!ns.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) throw new IllegalArgumentException("Non [a-z0-9_.-] character in location: " + ns + ":" + path); this.namespace = ns; this.path = path; }
    public ResourceLocation(String id) { this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1)); }
    public static ResourceLocation tryParse(String id) { try { return new ResourceLocation(id); } catch (IllegalArgumentException e) { return null; } }
    public static ResourceLocation m_135820_(String id) { return tryParse(id); }
    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
}
