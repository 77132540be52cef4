// Stand-in for Xaero's minimap waypoint visibility (the mod cannot be had here).
package xaero.common.minimap.waypoints;

public enum WaypointVisibilityType { LOCAL }
