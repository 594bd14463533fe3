// Stand-in for the game server API.
package org.bukkit;

public enum Material {
    AIR, STONE, DIAMOND_BLOCK, STONE_PRESSURE_PLATE
}
