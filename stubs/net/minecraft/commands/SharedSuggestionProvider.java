// Stand-in for Minecraft's SharedSuggestionProvider (the game cannot be had here).
package net.minecraft.commands;

import java.util.concurrent.CompletableFuture;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface SharedSuggestionProvider {
    /**
     * Prefix match only; Minecraft also matches after underscores.
     */
    static CompletableFuture<Suggestions> m_82967_(String[] values, SuggestionsBuilder builder) { String r = builder.getRemaining().toLowerCase(); for (String v : values) if (v.toLowerCase().startsWith(r)) builder.suggest(v); return builder.buildFuture(); }
}
