/*
 * Starts the plugin by writing the bundled default config if none exists and building one
 * MovementSettings snapshot. It hands that snapshot's two parts to the double-jump and launch-pad
 * listeners, registers both, and attaches the mvme command handler. Later, reloadMovementSettings
 * pushes a fresh snapshot into those same listener instances without registering them again.
 */
package com.talbetro;

import com.talbetro.command.TalbeTroCommand;
import com.talbetro.config.MovementSettings;
import com.talbetro.listener.DoubleJumpListener;
import com.talbetro.listener.LaunchPadListener;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class TalbeTroPlugin extends JavaPlugin {

    /**
     * These are kept as fields so a reload can swap their settings in place. They stay null until
     * onEnable runs, so reloadMovementSettings depends on onEnable having completed.
     */
    private DoubleJumpListener doubleJumpListener;
    private LaunchPadListener launchPadListener;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        MovementSettings settings = MovementSettings.fromConfig(getConfig());
        PluginManager pluginManager = getServer().getPluginManager();

        doubleJumpListener = new DoubleJumpListener(settings.doubleJump());
        launchPadListener = new LaunchPadListener(settings.launchPad());

        pluginManager.registerEvents(doubleJumpListener, this);
        pluginManager.registerEvents(launchPadListener, this);
        registerCommandHandler();

        getLogger().info("TalbeTro enabled.");
    }

    @Override
    public void onDisable() {
        getLogger().info("TalbeTro disabled.");
    }

    public void reloadMovementSettings() {
        // reloadConfig must run first, or getConfig would still return the values cached from
        // before the reload.
        reloadConfig();
        MovementSettings settings = MovementSettings.fromConfig(getConfig());
        doubleJumpListener.updateSettings(settings.doubleJump());
        launchPadListener.updateSettings(settings.launchPad());
    }

    private void registerCommandHandler() {
        PluginCommand command = getCommand("mvme");
        if (command == null) {
            getLogger().severe("Command 'mvme' is not defined in plugin.yml. Disabling plugin.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        TalbeTroCommand commandHandler = new TalbeTroCommand(this);
        command.setExecutor(commandHandler);
        command.setTabCompleter(commandHandler);
    }
}
