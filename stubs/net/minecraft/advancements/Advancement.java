// Stand-in for Minecraft's Advancement (the game cannot be had here): its id and requirements.
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public record Advancement(ResourceLocation id, List<List<String>> requirements) {}
