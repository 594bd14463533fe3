/*
 * Handles the mvme command and its tab completion. onCommand lowercases the first argument and
 * sends it to the reload, give or perms handler, and each handler checks its own permission node
 * before acting. Every path returns true, so the server never adds its own usage text. Give finds
 * an online player, an item alias and an optional stack size, then builds a named pressure plate
 * or diamond block. Tab completion repeats the same permission checks, so senders are not offered
 * subcommands they cannot run.
 */
package com.talbetro.command;

import com.talbetro.TalbeTroPlugin;
import com.talbetro.permission.PermissionNodes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class TalbeTroCommand implements TabExecutor {

    /**
     * These are the item names tab completion suggests. parseGiveItemType also accepts aliases
     * such as "pad" or "block".
     */
    private static final List<String> GIVE_ITEM_TYPES = List.of("jumppad", "jumpblock");
    private final TalbeTroPlugin plugin;

    public TalbeTroCommand(TalbeTroPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendUsage(sender, label);
            return true;
        }

        // Locale.ROOT makes the case folding independent of the server's default locale, so
        // "RELOAD" matches "reload" everywhere.
        String subCommand = args[0].toLowerCase(Locale.ROOT);
        switch (subCommand) {
            case "reload" -> {
                return handleReload(sender);
            }
            case "give" -> {
                return handleGive(sender, label, args);
            }
            // Both spellings reach the same handler, but tab completion only offers "perms".
            case "perms", "permissions" -> {
                return handlePermissions(sender);
            }
            default -> {
                sender.sendMessage("Unknown subcommand.");
                sendUsage(sender, label);
                return true;
            }
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // For the first argument, only subcommands the sender holds the node for are suggested,
        // filtered by what has been typed so far.
        if (args.length == 1) {
            return filterByPrefix(args[0], availableRootSubcommands(sender));
        }

        // Only give takes further arguments. Senders without the give node get no suggestions,
        // which matches handleGive's own check.
        if (!args[0].equalsIgnoreCase("give") || !sender.hasPermission(PermissionNodes.COMMAND_GIVE)) {
            return List.of();
        }

        if (args.length == 2) {
            // Sorting case-insensitively puts "alice" before "Bob" instead of listing uppercase
            // names first.
            List<String> playerNames = Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .toList();
            return filterByPrefix(args[1], playerNames);
        }

        if (args.length == 3) {
            return filterByPrefix(args[2], GIVE_ITEM_TYPES);
        }

        if (args.length == 4) {
            // These are fixed suggestions only; parseAmount accepts any value from 1 to 64.
            return filterByPrefix(args[3], List.of("1", "8", "16", "32", "64"));
        }

        return List.of();
    }

    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission(PermissionNodes.COMMAND_RELOAD)) {
            sendNoPermission(sender, PermissionNodes.COMMAND_RELOAD);
            return true;
        }

        plugin.reloadMovementSettings();
        sender.sendMessage("TalbeTro configuration reloaded.");
        return true;
    }

    private boolean handleGive(CommandSender sender, String label, String[] args) {
        if (!sender.hasPermission(PermissionNodes.COMMAND_GIVE)) {
            sendNoPermission(sender, PermissionNodes.COMMAND_GIVE);
            return true;
        }

        // args[0] is "give", so the player and item type must both be present. The amount at index
        // 3 is optional.
        if (args.length < 3) {
            sender.sendMessage("Usage: /" + label + " give <player> <jumppad|jumpblock> [amount]");
            return true;
        }

        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage("Player '" + args[1] + "' is not online.");
            return true;
        }

        GiveItemType itemType = parseGiveItemType(args[2]);
        if (itemType == null) {
            sender.sendMessage("Unknown item type. Use jumppad or jumpblock.");
            return true;
        }

        Integer amount = parseAmount(args, 3);
        if (amount == null) {
            sender.sendMessage("Amount must be a number between 1 and 64.");
            return true;
        }

        ItemStack item = createItem(itemType, amount);
        // addItem returns the stacks that did not fit. Each one is dropped at the target's
        // location, so a full inventory still receives everything.
        var leftovers = target.getInventory().addItem(item);
        if (!leftovers.isEmpty()) {
            leftovers.values().forEach(stack -> target.getWorld().dropItemNaturally(target.getLocation(), stack));
        }

        sender.sendMessage("Gave " + amount + "x " + itemType.label + " to " + target.getName() + ".");
        target.sendMessage("You received " + amount + "x " + itemType.label + " from " + sender.getName() + ".");
        return true;
    }

    private boolean handlePermissions(CommandSender sender) {
        if (!sender.hasPermission(PermissionNodes.COMMAND)) {
            sendNoPermission(sender, PermissionNodes.COMMAND);
            return true;
        }

        sender.sendMessage("TalbeTro permission nodes:");
        // These node names are written out as literals rather than read from PermissionNodes, so
        // renaming a node there does not change this list.
        sender.sendMessage("- talbetro.command");
        sender.sendMessage("- talbetro.command.reload");
        sender.sendMessage("- talbetro.command.give");
        sender.sendMessage("- talbetro.doublejump");
        sender.sendMessage("- talbetro.launchpad");
        sender.sendMessage("- talbetro.*");
        return true;
    }

    private void sendUsage(CommandSender sender, String label) {
        sender.sendMessage("Usage: /" + label + " <reload|give|perms>");
        sender.sendMessage("/" + label + " reload");
        sender.sendMessage("/" + label + " give <player> <jumppad|jumpblock> [amount]");
        sender.sendMessage("/" + label + " perms");
    }

    private void sendNoPermission(CommandSender sender, String permissionNode) {
        sender.sendMessage("You do not have permission: " + permissionNode);
    }

    /**
     * The order of the checks sets the suggestion order. perms is gated by the base command node,
     * not a node of its own.
     */
    private List<String> availableRootSubcommands(CommandSender sender) {
        ArrayList<String> subcommands = new ArrayList<>();
        if (sender.hasPermission(PermissionNodes.COMMAND_RELOAD)) {
            subcommands.add("reload");
        }
        if (sender.hasPermission(PermissionNodes.COMMAND_GIVE)) {
            subcommands.add("give");
        }
        if (sender.hasPermission(PermissionNodes.COMMAND)) {
            subcommands.add("perms");
        }
        return subcommands;
    }

    private List<String> filterByPrefix(String current, List<String> options) {
        // Both sides are lowercased, so "GI" matches "give". An empty argument matches every
        // option.
        String lowered = current.toLowerCase(Locale.ROOT);
        return options.stream()
                .filter(option -> option.toLowerCase(Locale.ROOT).startsWith(lowered))
                .toList();
    }

    /**
     * A missing amount defaults to 1. Anything else must parse as an integer from 1 to 64, or the
     * method returns null for handleGive to report. For example, "16" returns 16, while "0", "65",
     * "abc" and an overflowing "99999999999" all return null.
     */
    private Integer parseAmount(String[] args, int index) {
        if (args.length <= index) {
            return 1;
        }

        try {
            int parsed = Integer.parseInt(args[index]);
            if (parsed < 1 || parsed > 64) {
                return null;
            }
            return parsed;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Unknown names return null. For example, "Jump-Pad" lowercases to "jump-pad" and maps to
     * JUMP_PAD.
     */
    private GiveItemType parseGiveItemType(String rawType) {
        return switch (rawType.toLowerCase(Locale.ROOT)) {
            case "jumppad", "jump-pad", "pad", "plate" -> GiveItemType.JUMP_PAD;
            case "jumpblock", "jump-block", "block", "diamondblock" -> GiveItemType.JUMP_BLOCK;
            default -> null;
        };
    }

    /**
     * getItemMeta returns a copy, so the name and lore only take effect once setItemMeta writes
     * that copy back.
     */
    private ItemStack createItem(GiveItemType itemType, int amount) {
        ItemStack item = new ItemStack(itemType.material, amount);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(itemType.label));
        meta.lore(itemType.lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * These materials match what LaunchPadListener checks for: a stone pressure plate with a
     * diamond block directly below it.
     */
    private enum GiveItemType {
        JUMP_PAD(Material.STONE_PRESSURE_PLATE, "Jump Pad", List.of(
                Component.text("Place this on top of a Jump Block."),
                Component.text("Step on it to launch in your look direction.")
        )),
        JUMP_BLOCK(Material.DIAMOND_BLOCK, "Jump Block", List.of(
                Component.text("Place this under a Stone Pressure Plate."),
                Component.text("This forms a valid launch pad base.")
        ));

        private final Material material;
        private final String label;
        private final List<Component> lore;

        GiveItemType(final Material material, final String label, final List<Component> lore) {
            this.material = material;
            this.label = label;
            this.lore = lore;
        }
    }
}
