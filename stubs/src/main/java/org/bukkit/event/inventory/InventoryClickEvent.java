// Stand-in for Bukkit's InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event {
    private final Player who;
    private final Inventory menu;
    private final int rawSlot;

    /**
     * Bukkit builds this event from an InventoryView, slot type, click and action instead.
     */
    public InventoryClickEvent(Player who, Inventory menu, int rawSlot) {
        this.who = who;
        this.menu = menu;
        this.rawSlot = rawSlot;
    }

    public HumanEntity getWhoClicked() { return who; }
    public Inventory getInventory() { return menu; }
    public int getRawSlot() { return rawSlot; }
}
