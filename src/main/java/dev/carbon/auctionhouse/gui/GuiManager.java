/*
 * Builds each menu from AuctionManager's listings. Browse filters by category and query, then
 * sorts and pages; my listings joins the seller's active and expired ones. open then fills the top
 * slots with copies of the items, places the configured buttons, and records in the menu what sits
 * where. The two search helpers are built here with a reference to this manager.
 */
package dev.carbon.auctionhouse.gui;

import dev.carbon.auctionhouse.listener.SearchListener;
import dev.carbon.auctionhouse.listener.SignSearchHelper;
import dev.carbon.auctionhouse.manager.AuctionManager;
import dev.carbon.auctionhouse.model.Listing;
import dev.carbon.auctionhouse.util.GuiConfig;
import dev.carbon.auctionhouse.util.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/** Opens the menus, 45 listings a page above the buttons, and starts searches. */
public final class GuiManager {
    private static final int PAGE_SIZE = 45;

    private final JavaPlugin plugin;
    private final AuctionManager auctionManager;
    private final Messages messages;
    private final GuiConfig guiConfig;
    private final SearchListener searchListener;
    private final SignSearchHelper signSearchHelper;

    public GuiManager(JavaPlugin plugin, AuctionManager auctionManager, Messages messages, GuiConfig guiConfig) {
        this.plugin = plugin;
        this.auctionManager = auctionManager;
        this.messages = messages;
        this.guiConfig = guiConfig;
        this.searchListener = new SearchListener(plugin, this);
        this.signSearchHelper = new SignSearchHelper(plugin, this);
    }

    public void openBrowse(Player player, int page) {
        openBrowse(player, page, AuctionMenu.FilterType.NEWEST, null, AuctionMenu.CategoryType.ALL);
    }

    public void openBrowse(Player player, int page, AuctionMenu.FilterType filter, String query,
                           AuctionMenu.CategoryType category) {
        // removeIf and sort below change this returned list in place.
        List<Listing> listings = auctionManager.getActiveSorted();
        // Drops listings outside the category and, when there is a query, those whose display name
        // lacks it ignoring case: the query dia keeps a name Diamond Sword.
        listings.removeIf(listing -> !category.matches(listing.getItem()) || (query != null
                && !AuctionManager.displayName(listing.getItem()).toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))));
        // List.sort is stable, so listings of equal price keep the order getActiveSorted gave.
        listings.sort(filter.comparator());
        open(player, new AuctionMenu(false, pageWithin(page, listings), filter, query, category, guiConfig.title(false)), listings);
    }

    public void openMine(Player player, int page) {
        List<Listing> listings = auctionManager.getBySeller(player.getUniqueId());
        // Active listings come first, then expired ones, with no sort afterwards.
        listings.addAll(auctionManager.getExpiredBySeller(player.getUniqueId()));
        open(player, new AuctionMenu(true, pageWithin(page, listings), AuctionMenu.FilterType.NEWEST, null,
                AuctionMenu.CategoryType.ALL, guiConfig.title(true)), listings);
    }

    public void openSearch(Player player, AuctionMenu menu) {
        player.closeInventory();
        // Only "chat", in any letter case, picks chat; an unset or other value opens the sign.
        if ("chat".equalsIgnoreCase(plugin.getConfig().getString("search-mode", "sign"))) {
            searchListener.startSearch(player, menu.page, menu.filter, menu.category);
        } else {
            signSearchHelper.openSearch(player, menu.page, menu.filter, menu.category);
        }
    }

    private static int pageWithin(int page, List<Listing> listings) {
        // Clamps into range: 90 listings give 89 / 45 = 1, so pages 0 and 1; 0 listings give -1 /
        // 45 = 0 in integer division; a negative page becomes 0.
        return Math.max(0, Math.min(page, (listings.size() - 1) / PAGE_SIZE));
    }

    private void open(Player player, AuctionMenu menu, List<Listing> listings) {
        int first = menu.page * PAGE_SIZE;
        // Slot s holds listing first + s, so page 1 shows listings 45 to 89 in slots 0 to 44,
        // fewer on the last page.
        for (int index = first; index < Math.min(first + PAGE_SIZE, listings.size()); index++) {
            menu.getInventory().setItem(index - first, icon(listings.get(index)));
            menu.listingIds.put(index - first, listings.get(index).getId());
        }
        // previous appears only past page 0, and next only when listings remain after this page.
        if (first > 0) button(menu, "previous");
        if (first + PAGE_SIZE < listings.size()) button(menu, "next");
        if (menu.mine) {
            button(menu, "back");
        } else {
            // Placeholders go as name and value pairs, so {sort} in the button name becomes, say,
            // newest.
            button(menu, "sort", "sort", menu.filter.name().toLowerCase(Locale.ROOT));
            button(menu, "category", "category", menu.category.name().toLowerCase(Locale.ROOT));
            button(menu, "search", "query", menu.query == null ? "" : menu.query);
            button(menu, "mine");
        }
        player.openInventory(menu.getInventory());
    }

    private ItemStack icon(Listing listing) {
        // A clone, so the lore added below doesn't reach the stored listing's item.
        ItemStack icon = listing.getItem().clone();
        ItemMeta meta = icon.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        // Clamped so a listing already past expiry shows 0h 0m.
        long left = Math.max(0, listing.getExpiresAt() - System.currentTimeMillis());
        // 5,400,000 ms left gives 1h 30m; hours don't wrap, so 50 hours show as 50h.
        String time = left / 3_600_000 + "h " + left / 60_000 % 60 + "m";
        for (String line : guiConfig.listingLore()) {
            lore.add(Messages.colorize(Messages.replace(line, "seller", listing.getSellerName(),
                    "price", messages.formatPrice(listing.getPrice()), "time", time)));
        }
        meta.setLore(lore);
        icon.setItemMeta(meta);
        return icon;
    }

    private void button(AuctionMenu menu, String button, String... placeholders) {
        int slot = guiConfig.slot(button);
        // A button with no slot in the config is not drawn and gets no entry in buttons, so no
        // click can reach it.
        if (slot < 0) return;
        menu.getInventory().setItem(slot, guiConfig.button(button, placeholders));
        menu.buttons.put(slot, button);
    }
}
