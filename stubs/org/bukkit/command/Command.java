// Stand-in for the game server API.
package org.bukkit.command;

public abstract class Command {
}
