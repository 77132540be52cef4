// Stand-in for Armourer's Workshop's skin reader (the mod cannot be had here). Stand-in .armour format: UTF-8 text holding the skin type, e.g. "armourers:outfit".
package moe.plushie.armourers_workshop.core.skin.serializer;

import java.io.*;
import java.nio.charset.StandardCharsets;
import moe.plushie.armourers_workshop.core.skin.Skin;

public class SkinSerializer {
    public static Skin readFromStream(Object options, InputStream input) throws IOException {
        String type = new String(input.readAllBytes(), StandardCharsets.UTF_8).trim();
        if (!type.startsWith("armourers:")) throw new IOException("Not a skin file");
        return new Skin(type);
    }
}
