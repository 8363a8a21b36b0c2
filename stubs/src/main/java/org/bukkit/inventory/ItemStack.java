// Stand-in for Bukkit's ItemStack, Serializable for the Bukkit object streams.
package org.bukkit.inventory;

import java.io.Serializable;
import org.bukkit.*;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Serializable, Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public boolean hasItemMeta() { return meta != null; }
    public ItemMeta getItemMeta() { return meta != null ? meta.clone() : new ItemMeta(); }
    public void setItemMeta(ItemMeta meta) { this.meta = meta != null ? meta.clone() : null; }
    /**
     * Any stack with meta is never similar here, even to an equal copy; Bukkit compares the meta
     * itself.
     */
    public boolean isSimilar(ItemStack other) { return type == other.type && meta == null && other.meta == null; }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public String toString() {
        String name = meta != null && meta.hasDisplayName() ? meta.getDisplayName() : type.name();
        String lore = meta != null && meta.hasLore() ? " | " + String.join(" | ", meta.getLore()) : "";
        return ChatColor.stripColor(name + " x" + amount + lore);
    }
}
