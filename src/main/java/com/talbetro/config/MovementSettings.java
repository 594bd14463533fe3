/*
 * Reads movement tuning from the plugin config into two immutable records. Any missing key falls
 * back to a built-in default. fromConfig then returns clamped copies, so the listeners, both on
 * enable and after a reload, never receive negative multipliers, counts, cooldowns, volumes or
 * pitches.
 */
package com.talbetro.config;

import org.bukkit.configuration.file.FileConfiguration;

public record MovementSettings(
        DoubleJumpSettings doubleJump,
        LaunchPadSettings launchPad
) {

    public static MovementSettings fromConfig(FileConfiguration config) {
        // Each key falls back to the default shown when it is absent. Volume and pitch are read as
        // doubles and narrowed to float, which is the type the sound calls take.
        DoubleJumpSettings doubleJump = new DoubleJumpSettings(
                config.getDouble("double-jump.forward-multiplier", 0.9),
                config.getDouble("double-jump.upward-multiplier", 0.85),
                config.getInt("double-jump.particle-count", 18),
                (float) config.getDouble("double-jump.sound-volume", 1.0),
                (float) config.getDouble("double-jump.sound-pitch", 1.2)
        ).clamped();

        LaunchPadSettings launchPad = new LaunchPadSettings(
                config.getDouble("launch-pad.forward-multiplier", 2.2),
                config.getDouble("launch-pad.upward-boost", 0.45),
                config.getLong("launch-pad.trigger-cooldown-ms", 200L),
                config.getInt("launch-pad.trail-steps", 10),
                config.getInt("launch-pad.trail-particles-per-step", 3),
                (float) config.getDouble("launch-pad.sound-volume", 1.0),
                (float) config.getDouble("launch-pad.sound-pitch", 0.8)
        ).clamped();

        return new MovementSettings(doubleJump, launchPad);
    }

    public record DoubleJumpSettings(
            double forwardMultiplier,
            double upwardMultiplier,
            int particleCount,
            float soundVolume,
            float soundPitch
    ) {
        /**
         * Negative values are raised to zero. For example, a forward-multiplier of -0.5 becomes
         * 0.0, which leaves only the vertical lift.
         */
        private DoubleJumpSettings clamped() {
            return new DoubleJumpSettings(
                    Math.max(0.0, forwardMultiplier),
                    Math.max(0.0, upwardMultiplier),
                    Math.max(0, particleCount),
                    Math.max(0.0f, soundVolume),
                    Math.max(0.0f, soundPitch)
            );
        }
    }

    public record LaunchPadSettings(
            double forwardMultiplier,
            double upwardBoost,
            long triggerCooldownMs,
            int trailSteps,
            int trailParticlesPerStep,
            float soundVolume,
            float soundPitch
    ) {
        /**
         * Multipliers, cooldown, volume and pitch have a floor of 0, while both trail counts have
         * a floor of 1. So a configured trail of 0 still draws one particle at one point, and a
         * cooldown of 0 turns throttling off.
         */
        private LaunchPadSettings clamped() {
            return new LaunchPadSettings(
                    Math.max(0.0, forwardMultiplier),
                    Math.max(0.0, upwardBoost),
                    Math.max(0L, triggerCooldownMs),
                    Math.max(1, trailSteps),
                    Math.max(1, trailParticlesPerStep),
                    Math.max(0.0f, soundVolume),
                    Math.max(0.0f, soundPitch)
            );
        }
    }
}
