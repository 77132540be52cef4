// Stand-in for Mojang brigadier's SuggestionsBuilder (the library cannot be had here).
package com.mojang.brigadier.suggestion;

import java.util.*;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> result = new ArrayList<>();
    public SuggestionsBuilder(String input, int start) { this.remaining = input.substring(start); }
    public String getRemaining() { return remaining; }
    public SuggestionsBuilder suggest(String text) { if (!text.equals(remaining)) result.add(text); return this; }
    /**
     * Keeps insertion order and repeats; brigadier dedupes and sorts suggestions.
     */
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions(List.copyOf(result))); }
}
