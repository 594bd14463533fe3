/*
 * Builds a double jump on top of the flight toggle. While an eligible player stands on the ground,
 * flight is allowed, so pressing jump in mid-air fires PlayerToggleFlightEvent instead of starting
 * flight. An eligible player is in survival or adventure and has the double-jump node. The toggle
 * handler cancels flight, takes away allow-flight until the next landing, and applies the boost
 * with a sound and particles. Join and game-mode changes set the starting state.
 */
package com.talbetro.listener;

import com.talbetro.config.MovementSettings;
import com.talbetro.permission.PermissionNodes;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.util.Vector;

public final class DoubleJumpListener implements Listener {

    /**
     * This is replaced whole on reload. Handlers read it on every event, so a new snapshot applies
     * from the next event on.
     */
    private MovementSettings.DoubleJumpSettings settings;

    public DoubleJumpListener(MovementSettings.DoubleJumpSettings settings) {
        this.settings = settings;
    }

    public void updateSettings(MovementSettings.DoubleJumpSettings settings) {
        this.settings = settings;
    }

    /**
     * MONITOR with ignoreCancelled means this runs after other handlers, and only for moves that
     * were not cancelled.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (!hasDoubleJumpAccess(player)) {
            // Players without access keep allow-flight only in creative or spectator; in any other
            // mode it is removed.
            if (!hasNativeFlight(player.getGameMode()) && player.getAllowFlight()) {
                player.setAllowFlight(false);
            }
            return;
        }

        // Allow-flight is only turned back on while on the ground, and the toggle handler clears
        // it, which limits the player to one boost per time in the air.
        if (player.isOnGround() && !player.getAllowFlight()) {
            player.setAllowFlight(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerToggleFlight(PlayerToggleFlightEvent event) {
        Player player = event.getPlayer();
        if (!hasDoubleJumpAccess(player)) {
            return;
        }

        if (player.isOnGround()) {
            return;
        }

        // Cancelling the event and calling setFlying(false) keeps the player out of flight mode.
        // Clearing allow-flight blocks a second boost before landing.
        event.setCancelled(true);
        player.setFlying(false);
        player.setAllowFlight(false);

        // The horizontal part follows the look direction scaled by forwardMultiplier. Y is then
        // overwritten, so pitch changes how far forward the boost goes but not how high. With the
        // defaults, looking level gives 0.9 forward and 0.85 up.
        Vector launchVelocity = player.getLocation().getDirection()
                .normalize()
                .multiply(settings.forwardMultiplier());
        launchVelocity.setY(settings.upwardMultiplier());
        player.setVelocity(launchVelocity);

        World world = player.getWorld();
        Location location = player.getLocation();
        world.playSound(location, Sound.ENTITY_BAT_TAKEOFF, settings.soundVolume(), settings.soundPitch());
        world.spawnParticle(Particle.CLOUD, location, settings.particleCount(), 0.2, 0.1, 0.2, 0.02);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (hasDoubleJumpAccess(player) && player.isOnGround()) {
            player.setAllowFlight(true);
            return;
        }
        if (!hasNativeFlight(player.getGameMode())) {
            player.setAllowFlight(false);
        }
    }

    @EventHandler
    public void onPlayerGameModeChange(PlayerGameModeChangeEvent event) {
        Player player = event.getPlayer();
        GameMode nextMode = event.getNewGameMode();
        // This uses the incoming mode, because the player's getGameMode still reports the old mode
        // while this event is handled.
        if (hasDoubleJumpAccess(player, nextMode) && player.isOnGround()) {
            player.setAllowFlight(true);
            return;
        }
        if (!hasNativeFlight(nextMode)) {
            player.setAllowFlight(false);
        }
    }

    private boolean isEligible(GameMode gameMode) {
        return switch (gameMode) {
            case SURVIVAL, ADVENTURE -> true;
            default -> false;
        };
    }

    private boolean hasNativeFlight(GameMode gameMode) {
        return switch (gameMode) {
            case CREATIVE, SPECTATOR -> true;
            default -> false;
        };
    }

    private boolean hasDoubleJumpAccess(Player player) {
        return isEligible(player.getGameMode()) && player.hasPermission(PermissionNodes.DOUBLE_JUMP);
    }

    private boolean hasDoubleJumpAccess(Player player, GameMode gameMode) {
        return isEligible(gameMode) && player.hasPermission(PermissionNodes.DOUBLE_JUMP);
    }
}
