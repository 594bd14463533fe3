/*
 * Launches a player who has the launch-pad node and steps on a stone pressure plate sitting on a
 * diamond block. A per-player timestamp map throttles repeat triggers, and an entry is removed
 * when its player quits. Each launch sets velocity from the look direction, draws a particle trail
 * ahead of the player and plays a sound.
 */
package com.talbetro.listener;

import com.talbetro.config.MovementSettings;
import com.talbetro.permission.PermissionNodes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.util.Vector;

public final class LaunchPadListener implements Listener {

    private MovementSettings.LaunchPadSettings settings;
    /**
     * Stores each player's last successful launch in epoch milliseconds. It is only written when a
     * launch goes ahead.
     */
    private final Map<UUID, Long> lastLaunchByPlayer = new HashMap<>();

    public LaunchPadListener(MovementSettings.LaunchPadSettings settings) {
        this.settings = settings;
    }

    public void updateSettings(MovementSettings.LaunchPadSettings settings) {
        this.settings = settings;
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // PHYSICAL is the action fired by stepping on a plate, so clicking the plate does not
        // launch.
        if (event.getAction() != Action.PHYSICAL) {
            return;
        }

        Block clickedBlock = event.getClickedBlock();
        if (clickedBlock == null || clickedBlock.getType() != Material.STONE_PRESSURE_PLATE) {
            return;
        }

        if (clickedBlock.getRelative(BlockFace.DOWN).getType() != Material.DIAMOND_BLOCK) {
            return;
        }

        Player player = event.getPlayer();
        if (!player.hasPermission(PermissionNodes.LAUNCH_PAD)) {
            return;
        }

        if (isOnCooldown(player.getUniqueId())) {
            return;
        }

        Vector lookDirection = player.getLocation().getDirection().normalize();
        Vector launchVelocity = lookDirection.multiply(settings.forwardMultiplier());
        // Vector.multiply changes the vector in place, so lookDirection now holds the launch
        // velocity. Y becomes the look's scaled Y plus upwardBoost, but never less than
        // upwardBoost. With defaults, a downward look component of -0.5 gives -1.1 + 0.45, so 0.45
        // is used instead.
        launchVelocity.setY(Math.max(launchVelocity.getY() + settings.upwardBoost(), settings.upwardBoost()));
        player.setVelocity(launchVelocity);

        World world = player.getWorld();
        Location start = player.getLocation().add(0.0, 0.9, 0.0);
        // lookDirection was scaled and had its Y replaced above, so each trail step is 0.45 times
        // the launch velocity, not 0.45 times the look direction.
        Vector step = lookDirection.clone().multiply(0.45);
        for (int i = 1; i <= settings.trailSteps(); i++) {
            Location point = start.clone().add(step.clone().multiply(i));
            world.spawnParticle(
                    Particle.END_ROD,
                    point,
                    settings.trailParticlesPerStep(),
                    0.06,
                    0.06,
                    0.06,
                    0.0
            );
        }

        world.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, settings.soundVolume(), settings.soundPitch());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        lastLaunchByPlayer.remove(event.getPlayer().getUniqueId());
    }

    /**
     * This check also records the attempt: returning false stamps the current time, so it must
     * only be called right before a launch. For example, with 200 ms, a trigger at time 1000
     * launches, one at 1150 is refused and leaves the stamp unchanged, and one at 1200 launches.
     */
    private boolean isOnCooldown(UUID playerId) {
        long now = System.currentTimeMillis();
        Long lastLaunch = lastLaunchByPlayer.get(playerId);
        if (lastLaunch != null && now - lastLaunch < settings.triggerCooldownMs()) {
            return true;
        }

        lastLaunchByPlayer.put(playerId, now);
        return false;
    }
}
