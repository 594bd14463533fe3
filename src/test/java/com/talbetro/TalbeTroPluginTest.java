/*
 * Drives the TalbeTro plugin end to end through StandInServer, with a fresh temporary root for
 * each test. start builds the server from the bundled plugin.yml, which enables the plugin and
 * writes its config.yml under plugins/TalbeTro. run feeds console lines and returns everything
 * printed since the previous call, so each assertion sees only the output of its own lines. reload
 * edits the config text and then issues mvme reload.
 */
package com.talbetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class TalbeTroPluginTest {
    /**
     * StandInServer's text for a jump pad stack after its amount: the material, the display name,
     * then the lore lines.
     */
    private static final String PAD = "STONE_PRESSURE_PLATE 'Jump Pad' [Place this on top of a Jump Block., Step on it to launch in your look direction.]";
    @TempDir
    File root;
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(root, StandInServer.resource("plugin.yml"));
        assertEquals(List.of("[TalbeTro/INFO] TalbeTro enabled."), run());
    }

    List<String> run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
        return server.printed();
    }

    Path config() {
        return root.toPath().resolve("plugins/TalbeTro/config.yml");
    }

    void reload(String from, String to) throws Exception {
        // String.replace changes every match and does nothing when from is absent, so from must
        // match the bundled text exactly, including indentation and newlines.
        Files.writeString(config(), Files.readString(config()).replace(from, to));
        assertEquals(List.of("TalbeTro configuration reloaded."), run("mvme reload"));
    }

    void launchPadWithSteve() {
        // Steve joins at (0.5, 1.0, 0.5), so the block at his feet is (0, 1, 0), which is the
        // plate with the diamond block under it.
        run("join Steve", "setblock 0 0 0 DIAMOND_BLOCK", "setblock 0 1 0 STONE_PRESSURE_PLATE");
    }

    @Test
    void enableWritesTheConfigOnceAndStopDisables() throws Exception {
        assertEquals(StandInServer.resource("config.yml"), Files.readString(config()));
        assertEquals(List.of("[TalbeTro/INFO] TalbeTro disabled."), run("stop"));
        Files.writeString(config(), "edited: true\n");
        // A second server on the same root keeps the edited file, because the default is copied
        // only when no file exists.
        new StandInServer(root, StandInServer.resource("plugin.yml"));
        assertEquals("edited: true\n", Files.readString(config()));
    }

    @Test
    void withoutSubcommandOrWithAnUnknownOneShowsUsage() {
        List<String> usage = List.of("Usage: /mvme <reload|give|perms>", "/mvme reload",
                "/mvme give <player> <jumppad|jumpblock> [amount]", "/mvme perms");
        assertEquals(usage, run("mvme"));
        assertEquals("Unknown subcommand.", run("mvme fly").get(0));
    }

    @Test
    void giveFillsTheInventoryAndReportsEachError() {
        run("join Steve");
        // The console sender is named CONSOLE. The first line is the inventory report, which is
        // printed before the plugin's two messages.
        assertEquals(List.of("Steve got 3 " + PAD, "Gave 3x Jump Pad to Steve.", "[to Steve] You received 3x Jump Pad from CONSOLE."),
                run("mvme give Steve jumppad 3"));
        assertEquals("Gave 1x Jump Block to Steve.", run("mvme give Steve block").get(1));
        assertEquals(List.of("Usage: /mvme give <player> <jumppad|jumpblock> [amount]"), run("mvme give Steve"));
        assertEquals(List.of("Player 'Ste' is not online."), run("mvme give Ste pad"));
        assertEquals(List.of("Unknown item type. Use jumppad or jumpblock."), run("mvme give Steve rock"));
        for (String amount : List.of("0", "65", "ten")) {
            assertEquals(List.of("Amount must be a number between 1 and 64."), run("mvme give Steve pad " + amount));
        }
        assertEquals(List.of("[to Steve] You do not have permission: talbetro.command.give"), run("as Steve mvme give Steve pad"));
    }

    @Test
    void giveDropsWhatDoesNotFit() {
        run("join Steve");
        // 36 stacks of 64 jump blocks fill every slot, so no slot is empty or similar to a pad.
        for (int slot = 0; slot < 36; slot++) {
            run("mvme give Steve jumpblock 64");
        }
        // Nothing fits, so no got line is printed and all 3 pads drop at Steve's feet.
        assertEquals(List.of("dropped 3 " + PAD + " at (0.50, 1.00, 0.50)", "Gave 3x Jump Pad to Steve.",
                "[to Steve] You received 3x Jump Pad from CONSOLE."), run("mvme give Steve pad 3"));
    }

    @Test
    void reloadHandsEditedValuesToTheListeners() throws Exception {
        run("join Steve");
        // The double jump's y goes from 0.85 to 2.00 without a restart, so the listener uses the
        // reloaded value.
        reload("upward-multiplier: 0.85", "upward-multiplier: 2");
        assertTrue(run("jump Steve").contains("Steve velocity (0.00, 2.00, 0.90)"));
        assertEquals(List.of("[to Steve] You do not have permission: talbetro.command.reload"), run("as Steve mvme reload"));
    }

    @Test
    void permsListsTheNodes() {
        run("join Steve");
        assertEquals(List.of("TalbeTro permission nodes:", "- talbetro.command", "- talbetro.command.reload",
                "- talbetro.command.give", "- talbetro.doublejump", "- talbetro.launchpad", "- talbetro.*"), run("mvme perms"));
        assertEquals(List.of("[to Steve] You do not have permission: talbetro.command"), run("as Steve /mvme perms"));
    }

    @Test
    void tabCompletionFollowsTheSendersNodes() {
        run("join Steve", "op Steve", "join Alex", "perm Alex talbetro.command.give true");
        // The trailing space makes an empty last argument, so every subcommand Steve may use is
        // offered.
        assertEquals(List.of("completions [reload, give, perms]"), run("tab Steve mvme "));
        assertEquals(List.of("completions [Alex, Steve]"), run("tab Steve mvme give "));
        // J matches both lowercase item names, so matching ignores case.
        assertEquals(List.of("completions [jumppad, jumpblock]"), run("tab Steve mvme give Steve J"));
        assertEquals(List.of("completions [1, 16]"), run("tab Steve mvme give Steve pad 1"));
        assertEquals(List.of("completions [give]"), run("tab Alex mvme "));
        assertEquals(List.of("completions []"), run("tab Alex mvme reload "));
        run("perm Alex talbetro.command.give false");
        assertEquals(List.of("completions []"), run("tab Alex mvme give "));
    }

    @Test
    void configClampsNegativesKeepsTheTrailAndFallsBackOnMissingKeys() throws Exception {
        launchPadWithSteve();
        // This removes the forward-multiplier line and sets upward-boost to -1. The launch falls
        // back to 2.2 forward and clamps the boost to 0, giving (0.00, 0.00, 2.20).
        reload("  forward-multiplier: 2.2\n  upward-boost: 0.45", "  upward-boost: -1");
        // Zero steps and minus three particles are each raised to one, which leaves a single
        // END_ROD particle of count 1.
        reload("trail-steps: 10\n  trail-particles-per-step: 3", "trail-steps: 0\n  trail-particles-per-step: -3");
        List<String> launch = run("step Steve");
        assertEquals("Steve velocity (0.00, 0.00, 2.20)", launch.get(0));
        assertEquals(List.of("particle END_ROD x1 at (0.50, 1.90, 1.49)"), launch.stream().filter(line -> line.startsWith("particle")).toList());
    }

    @Test
    void doubleJumpBoostsOnceUntilLanding() {
        assertEquals(List.of("Steve allowFlight true"), run("join Steve"));
        assertEquals(List.of("Steve allowFlight false", "Steve velocity (0.00, 0.85, 0.90)",
                "sound ENTITY_BAT_TAKEOFF at (0.50, 1.00, 0.50) volume 1.0 pitch 1.2",
                "particle CLOUD x18 at (0.50, 1.00, 0.50)"), run("jump Steve"));
        // The first boost took allowFlight away, so this jump raises no toggle and prints nothing.
        assertEquals(List.of(), run("jump Steve"));
        assertEquals(List.of("Steve allowFlight true"), run("land Steve"));
        // Pitch 90 looks straight down, so the look direction has no horizontal part and only the
        // 0.85 upward part remains.
        assertTrue(run("look Steve 0 90", "jump Steve").contains("Steve velocity (0.00, 0.85, 0.00)"));
    }

    @Test
    void doubleJumpFollowsGameModeAndPermission() {
        run("join Steve", "gamemode Steve creative");
        assertEquals(List.of("Steve flying true"), run("jump Steve"));
        assertEquals(List.of("Steve allowFlight false", "Steve flying false"), run("gamemode Steve adventure"));
        assertEquals(List.of("Steve allowFlight true"), run("land Steve"));
        // Without the doublejump node, the move caused by the jump takes flight away instead of
        // boosting.
        assertEquals(List.of("Steve allowFlight false"), run("perm Steve talbetro.doublejump false", "jump Steve"));
        assertEquals(List.of(), run("land Steve", "jump Steve"));
    }

    @Test
    void launchPadLaunchesAlongTheLookDirection() {
        launchPadWithSteve();
        List<String> launch = run("step Steve");
        assertEquals("Steve velocity (0.00, 0.45, 2.20)", launch.get(0));
        assertEquals(10, launch.stream().filter(line -> line.startsWith("particle END_ROD x3")).count());
        assertEquals("sound ENTITY_ENDER_DRAGON_FLAP at (0.50, 1.00, 0.50) volume 1.0 pitch 0.8", launch.get(11));
        // Rejoining resets the cooldown, and get(1) skips the join's allowFlight line. At pitch 30
        // the forward part is 2.2 × cos 30° ≈ 1.91, while y stays 0.45.
        assertEquals("Steve velocity (0.00, 0.45, 1.91)", run("quit Steve", "join Steve", "look Steve 0 30", "step Steve").get(1));
    }

    @Test
    void launchPadIgnoresClicksOtherBlocksAndPlayersWithoutTheNode() {
        launchPadWithSteve();
        Player steve = Bukkit.getPlayerExact("Steve");
        // This event's output stays buffered and is checked together with the lines below, so the
        // right-click must print nothing too.
        server.callEvent(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK, steve.getWorld().getBlockAt(0, 1, 0)));
        assertEquals(List.of(), run("perm Steve talbetro.launchpad false", "step Steve", "perm Steve talbetro.launchpad true",
                "setblock 0 0 0 STONE", "step Steve"));
    }

    @Test
    void launchPadCooldownBlocksUntilQuitAndZeroNeverBlocks() throws Exception {
        launchPadWithSteve();
        reload("trigger-cooldown-ms: 200", "trigger-cooldown-ms: 600000");
        assertEquals(12, run("step Steve").size());
        assertEquals(List.of(), run("step Steve"));
        // Rejoining resets the cooldown, and minus one drops the allowFlight line printed by the
        // join.
        assertEquals(12, run("quit Steve", "join Steve", "step Steve").size() - 1);
        reload("trigger-cooldown-ms: 600000", "trigger-cooldown-ms: 0");
        assertEquals(24, run("step Steve", "step Steve").size());
    }

    @Test
    void withoutTheCommandInPluginYmlThePluginDisablesItself() throws Exception {
        // The non-greedy DOTALL regex cuts from commands: to permissions:, which removes the mvme
        // declaration.
        server = new StandInServer(root, StandInServer.resource("plugin.yml").replaceAll("(?s)commands:.*?permissions:", "permissions:"));
        assertTrue(run().containsAll(List.of("[TalbeTro/SEVERE] Command 'mvme' is not defined in plugin.yml. Disabling plugin.",
                "[TalbeTro/INFO] TalbeTro disabled.")));
        assertEquals(List.of("Unknown command: mvme"), run("join Steve", "jump Steve", "mvme"));
    }
}
