// Stand-in for Armourer's Workshop's skin library (the mod cannot be had here): saved skins by identifier.
package moe.plushie.armourers_workshop.core.skin;

import java.util.*;

public class SkinLoader {
    static final SkinLoader INSTANCE = new SkinLoader();
    public final Map<String, Skin> skins = Collections.synchronizedMap(new LinkedHashMap<>());
    public static SkinLoader getInstance() { return INSTANCE; }
    public String saveSkin(String path, Skin skin) { String id = "db:" + path + (skins.size() + 1); skins.put(id, skin); return id; }
}
