// Stand-in for Bukkit's PlayerInventory.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class PlayerInventory extends Inventory {
    public PlayerInventory(Player player) { super(null, 36, player.getName() + "'s inventory"); }

    /**
     * Always slot 0, not Bukkit's selected hotbar slot.
     */
    public ItemStack getItemInMainHand() { return getItem(0) != null ? getItem(0) : new ItemStack(Material.AIR); }
    public void setItemInMainHand(ItemStack item) { setItem(0, item); }
}
