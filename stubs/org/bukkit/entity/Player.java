// Stand-in for the game server API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

public interface Player extends CommandSender {
    UUID getUniqueId();

    GameMode getGameMode();

    boolean getAllowFlight();

    void setAllowFlight(boolean allowFlight);

    void setFlying(boolean flying);

    boolean isOnGround();

    void setVelocity(Vector velocity);

    /** A copy: callers may add to it. */
    Location getLocation();

    World getWorld();

    PlayerInventory getInventory();
}
