// Stand-in for the game server API.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {
    /** Returns the stacks that did not fit, by their index in the arguments. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
