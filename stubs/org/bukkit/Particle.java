// Stand-in for the game server API.
package org.bukkit;

public enum Particle {
    CLOUD, END_ROD
}
