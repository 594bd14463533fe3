// Stand-in for the game server API.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** A dropped item lying in the world. */
public interface Item {
    ItemStack getItemStack();
}
