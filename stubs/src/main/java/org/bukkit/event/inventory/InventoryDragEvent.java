// Stand-in for Bukkit's InventoryDragEvent; the console has no drag line.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryDragEvent extends Event {
    private Inventory menu;

    public Inventory getInventory() { return menu; }
}
