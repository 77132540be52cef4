// Stand-in for Mojang brigadier's Suggestions (the library cannot be had here).
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> getList) {}
