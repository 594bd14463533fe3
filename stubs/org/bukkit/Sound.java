// Stand-in for the game server API.
package org.bukkit;

public enum Sound {
    ENTITY_BAT_TAKEOFF, ENTITY_ENDER_DRAGON_FLAP
}
