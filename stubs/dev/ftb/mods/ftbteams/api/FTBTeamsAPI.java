// Stand-in for FTB Teams' API entry point (the mod cannot be had here).
package dev.ftb.mods.ftbteams.api;

public class FTBTeamsAPI {
    static final FTBTeamsAPI INSTANCE = new FTBTeamsAPI();
    final TeamManager manager = new TeamManager();
    public static FTBTeamsAPI api() { return INSTANCE; }
    public TeamManager getManager() { return manager; }
}
