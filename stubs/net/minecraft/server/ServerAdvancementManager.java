// Stand-in for Minecraft's ServerAdvancementManager (the game cannot be had here): advancements read lazily from data/<namespace>/advancements/<path>.json on the classpath.
package net.minecraft.server;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import com.google.gson.*;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Optional<Advancement>> advancements = new HashMap<>();
    public Advancement m_136041_(ResourceLocation id) { return advancements.computeIfAbsent(id, this::load).orElse(null); }
    private Optional<Advancement> load(ResourceLocation id) {
        try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream("data/" + id.m_135827_() + "/advancements/" + id.m_135815_() + ".json")) {
            if (in == null) return Optional.empty();
            // A malformed file throws on first lookup here; Minecraft logs the parse error at
            // reload and skips that advancement.
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<List<String>> requirements = new ArrayList<>();
            if (json.has("requirements")) for (JsonElement any : json.getAsJsonArray("requirements")) { List<String> r = new ArrayList<>(); any.getAsJsonArray().forEach(c -> r.add(c.getAsString())); requirements.add(r); }
            else for (String c : json.getAsJsonObject("criteria").keySet()) requirements.add(List.of(c));
            return Optional.of(new Advancement(id, requirements));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
