// Stand-in for Bukkit's ItemMeta.
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.*;

public class ItemMeta implements Serializable, Cloneable {
    private String displayName;
    private List<String> lore;

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasLore() { return lore != null; }
    /**
     * Throws without lore, where Bukkit returns null.
     */
    public List<String> getLore() { return new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore; }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.lore = lore != null ? new ArrayList<>(lore) : null;
        return copy;
    }
}
