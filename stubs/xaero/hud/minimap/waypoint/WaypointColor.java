// Stand-in for Xaero's minimap waypoint colours (the mod cannot be had here).
package xaero.hud.minimap.waypoint;

/**
 * Only four of the mod's sixteen colours.
 */
public enum WaypointColor { GOLD, BLUE, GREEN, RED }
