// Stand-in for Bukkit's Inventory.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.ChatColor;

public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack add = stacks[i].clone();
            // Slots fill in index order; Bukkit tops up matching partial stacks before using empty
            // slots.
            for (int slot = 0; slot < items.length && add.getAmount() > 0; slot++) {
                boolean empty = items[slot] == null;
                if (empty) {
                    items[slot] = add.clone();
                    items[slot].setAmount(0);
                }
                if (empty || items[slot].isSimilar(add)) {
                    // Caps at 64; Bukkit uses each material's maximum stack size.
                    int moved = Math.min(64 - items[slot].getAmount(), add.getAmount());
                    items[slot].setAmount(items[slot].getAmount() + moved);
                    add.setAmount(add.getAmount() - moved);
                }
            }
            if (add.getAmount() > 0) leftover.put(i, add);
        }
        return leftover;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(ChatColor.stripColor(title));
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) text.append("\n  ").append(slot).append(": ").append(items[slot]);
        }
        return text.toString();
    }
}
