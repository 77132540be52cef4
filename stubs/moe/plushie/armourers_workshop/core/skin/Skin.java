// Stand-in for Armourer's Workshop's skin (the mod cannot be had here): only its type is kept.
package moe.plushie.armourers_workshop.core.skin;

public record Skin(String type) {}
