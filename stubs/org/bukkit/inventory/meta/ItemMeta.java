// Stand-in for the game server API.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

public interface ItemMeta {
    void displayName(Component displayName);

    void lore(List<? extends Component> lore);
}
