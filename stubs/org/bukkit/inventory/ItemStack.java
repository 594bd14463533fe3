// Stand-in for the game server API.
package org.bukkit.inventory;

import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private Meta meta = new Meta();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public ItemMeta getItemMeta() {
        Meta copy = new Meta();
        copy.displayName(meta.name);
        copy.lore(meta.lore);
        return copy;
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = (Meta) itemMeta;
        return true;
    }

    /** Same type, name and lore, so the two may share a stack. */
    public boolean isSimilar(ItemStack other) {
        // Throws for a null argument, where Bukkit's isSimilar returns false.
        return type == other.type && Objects.equals(meta.name, other.meta.name) && Objects.equals(meta.lore, other.meta.lore);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        // The copy shares this meta object, whereas Bukkit's clone copies the meta.
        copy.meta = meta;
        return copy;
    }

    @Override
    public String toString() {
        return amount + " " + type + (meta.name == null ? "" : " '" + text(meta.name) + "'")
                + (meta.lore == null ? "" : " " + meta.lore.stream().map(ItemStack::text).toList());
    }

    private static String text(Component component) {
        return ((TextComponent) component).content();
    }

    private static final class Meta implements ItemMeta {
        private Component name;
        private List<? extends Component> lore;

        @Override
        public void displayName(Component displayName) {
            name = displayName;
        }

        @Override
        public void lore(List<? extends Component> newLore) {
            lore = newLore == null ? null : List.copyOf(newLore);
        }
    }
}
