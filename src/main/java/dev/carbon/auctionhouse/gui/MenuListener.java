/*
 * Cancels every click and drag in an auction menu, then looks up the clicked raw slot in the
 * menu's maps. A clicked listing is bought, cancelled or claimed at once. Reopening or moving to
 * another menu waits for a scheduled task, which rebuilds the menu from current data.
 */
package dev.carbon.auctionhouse.gui;

import dev.carbon.auctionhouse.manager.AuctionManager;
import dev.carbon.auctionhouse.util.Messages;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Buys, cancels or claims the clicked listing, or follows the clicked button. */
public final class MenuListener implements Listener {
    private final JavaPlugin plugin;
    private final AuctionManager auctionManager;
    private final GuiManager guiManager;

    public MenuListener(JavaPlugin plugin, AuctionManager auctionManager, GuiManager guiManager, Messages messages) {
        this.plugin = plugin;
        this.auctionManager = auctionManager;
        this.guiManager = guiManager;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof AuctionMenu menu)) return;
        // Cancelled for every slot, the player's own inventory too, so no item moves.
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Raw slots 0 to 53 are the menu; the player's own inventory has higher ones, which
        // neither map holds, so those clicks stop at the check below.
        int slot = event.getRawSlot();
        Integer listingId = menu.listingIds.get(slot);
        String button = menu.buttons.get(slot);
        if (listingId == null && button == null) return;
        // Browse menus buy; in my listings, a listing that is still active is cancelled.
        if (listingId != null && !menu.mine) {
            auctionManager.buy(player, listingId);
        } else if (listingId != null && auctionManager.get(listingId) != null) {
            auctionManager.cancel(player, listingId);
        } else if (listingId != null) {
            // Not active in my listings: expired, maybe since the menu opened.
            auctionManager.claimExpired(player, listingId);
        }
        // Bukkit asks that click handlers open no inventory.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            // A null button is switched as the empty string, since switching on a null String
            // throws NullPointerException.
            switch (button == null ? "" : button) {
                case "previous" -> reopen(player, menu, menu.page - 1, menu.filter, menu.category);
                case "next" -> reopen(player, menu, menu.page + 1, menu.filter, menu.category);
                // A new sort or category starts again at page 0, because the order or contents
                // change.
                case "sort" -> reopen(player, menu, 0, menu.filter.next(), menu.category);
                case "category" -> reopen(player, menu, 0, menu.filter, menu.category.next());
                case "search" -> guiManager.openSearch(player, menu);
                case "mine" -> guiManager.openMine(player, 0);
                // Back opens browse fresh: newest first, no query, all categories.
                case "back" -> guiManager.openBrowse(player, 0);
                // After a buy, cancel or claim, so what is shown is current.
                default -> reopen(player, menu, menu.page, menu.filter, menu.category);
            }
        });
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        // A drag can place items into menu slots, so it is cancelled whatever slots it covers.
        if (event.getInventory().getHolder() instanceof AuctionMenu) event.setCancelled(true);
    }

    private void reopen(Player player, AuctionMenu menu, int page, AuctionMenu.FilterType filter,
                        AuctionMenu.CategoryType category) {
        // My listings ignore sort and category; browse keeps the menu's query.
        if (menu.mine) guiManager.openMine(player, page);
        else guiManager.openBrowse(player, page, filter, menu.query, category);
    }
}
