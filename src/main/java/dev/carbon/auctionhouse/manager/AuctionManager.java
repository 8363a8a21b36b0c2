/*
 * Keeps the active auction listings in an in-memory map backed by a database, and moves money with
 * Vault's Economy. Listings are loaded at startup, then created, bought, cancelled and expired
 * here, and each change updates both the map and the database. When the database delete fails, buy
 * and cancel put the entry back, and buy also reverses the money transfer. Expired listings live
 * only in the database, where sellers claim them one at a time or all together. Returned items go
 * into the inventory or drop at the player's feet.
 */
package dev.carbon.auctionhouse.manager;

import dev.carbon.auctionhouse.data.Database;
import dev.carbon.auctionhouse.model.Listing;
import dev.carbon.auctionhouse.util.Messages;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class AuctionManager {
    private final JavaPlugin plugin;
    private final Database database;
    private final Economy economy;
    private final Messages messages;
    /**
     * Keyed by listing id. It can briefly hold listings already past expiry until tickExpiry runs,
     * which is why buy checks expiry again.
     */
    private final Map<Integer, Listing> active = new HashMap<>();

    public AuctionManager(JavaPlugin plugin, Database database, Economy economy, Messages messages) {
        this.plugin = plugin;
        this.database = database;
        this.economy = economy;
        this.messages = messages;
    }

    /**
     * Entries are put by id without clearing the map, so a repeat load replaces matching ids.
     */
    public void loadFromDatabase() {
        try {
            // Expired rows are marked in the database and kept out of memory. A SQLException is
            // only logged; a failed mark skips only that row.
            long now = System.currentTimeMillis();
            for (Listing l : database.loadActive()) {
                try {
                    if (l.isExpired(now)) database.markExpired(l.getId());
                    else active.put(l.getId(), l);
                } catch (SQLException e) {
                    plugin.getLogger().severe("Failed to mark listing expired: " + e.getMessage());
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to load listings: " + e.getMessage());
        }
    }

    public int getActiveCount() { return active.size(); }
    public Listing get(int id) { return active.get(id); }

    public List<Listing> getActiveSorted() {
        List<Listing> list = new ArrayList<>(active.values());
        // Newest first: sorted by creation time, then reversed.
        list.sort(Comparator.comparingLong(Listing::getCreatedAt).reversed());
        return list;
    }

    public List<Listing> getBySeller(UUID sellerUuid) {
        List<Listing> list = new ArrayList<>();
        for (Listing l : active.values()) if (l.getSellerUuid().equals(sellerUuid)) list.add(l);
        list.sort(Comparator.comparingLong(Listing::getCreatedAt).reversed());
        return list;
    }

    /**
     * Read from the database on each call. A load failure returns an empty list, just as when the
     * seller has no expired listings.
     */
    public List<Listing> getExpiredBySeller(UUID sellerUuid) {
        try {
            List<Listing> list = database.loadExpiredBySeller(sellerUuid);
            list.sort(Comparator.comparingLong(Listing::getCreatedAt).reversed());
            return list;
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to load expired listings: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Counts only active listings; unclaimed expired ones are not included.
     */
    public int countBySeller(UUID sellerUuid) {
        int count = 0;
        for (Listing l : active.values()) if (l.getSellerUuid().equals(sellerUuid)) count++;
        return count;
    }

    public Listing create(Player seller, ItemStack item, double price) {
        long now = System.currentTimeMillis();
        // Lifetime in minutes from the config, default 1440, with a floor of 1. For example, 0 or
        // a negative value becomes 1, giving 60,000 ms, and 60 gives 3,600,000 ms.
        long expiresAt = now + Math.max(1L, plugin.getConfig().getLong("expire-minutes", 1_440L)) * 60_000L;
        try {
            // The database assigns the id, and the listing enters memory only after the insert
            // succeeds; on failure null is returned.
            int id = database.insertListing(seller.getUniqueId(), seller.getName(), price, item, now, expiresAt);
            Listing listing = new Listing(id, seller.getUniqueId(), seller.getName(), price, item, now, expiresAt);
            active.put(id, listing);
            return listing;
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to create listing: " + e.getMessage());
            return null;
        }
    }

    public boolean buy(Player buyer, int id) {
        Listing listing = active.get(id);
        long now = System.currentTimeMillis();
        // Catches listings past their expiry that tickExpiry has not removed yet.
        if (listing == null || listing.isExpired(now)) {
            messages.send(buyer, "listing-unavailable");
            return false;
        }
        if (listing.getSellerUuid().equals(buyer.getUniqueId())) {
            messages.send(buyer, "own-listing");
            return false;
        }

        String price = messages.formatPrice(listing.getPrice());
        // The balance is checked first, then the withdrawal result is checked too, since the
        // economy may still refuse it.
        if (!economy.has(buyer, listing.getPrice())) {
            messages.send(buyer, "not-enough-money", "price", price);
            return false;
        }

        EconomyResponse withdraw = economy.withdrawPlayer(buyer, listing.getPrice());
        if (!withdraw.transactionSuccess()) {
            messages.send(buyer, "not-enough-money", "price", price);
            return false;
        }

        // Looked up as an offline player, so sellers are paid whether or not they are online.
        OfflinePlayer seller = Bukkit.getOfflinePlayer(listing.getSellerUuid());
        economy.depositPlayer(seller, listing.getPrice());

        // Removed from memory before the database delete; a failed delete undoes the sale.
        active.remove(id);

        // A failed delete reverses the transfer: the seller is charged back, the buyer refunded
        // and the listing put back in memory.
        try {
            database.deleteListing(id);
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to delete listing " + id + ": " + e.getMessage());
            economy.withdrawPlayer(seller, listing.getPrice());
            economy.depositPlayer(buyer, listing.getPrice());
            active.put(id, listing);
            messages.send(buyer, "listing-unavailable");
            return false;
        }

        // The item is handed over only after the row is gone, so a failed sale never gives out the
        // item.
        ItemStack item = listing.getItem();
        String itemName = displayName(item);
        String amount = String.valueOf(item.getAmount());
        giveOrDrop(buyer, item);

        messages.send(buyer, "bought", "item", itemName, "amount", amount,
                "seller", listing.getSellerName(), "price", price);

        // Only an online seller is told about the sale.
        Player sellerOnline = Bukkit.getPlayer(listing.getSellerUuid());
        if (sellerOnline != null) {
            messages.send(sellerOnline, "sold-notify", "item", itemName, "amount", amount,
                    "buyer", buyer.getName(), "price", price);
        }
        return true;
    }

    public boolean cancel(Player owner, int id) {
        Listing listing = active.get(id);
        // A missing listing and someone else's listing give the same message.
        if (listing == null || !listing.getSellerUuid().equals(owner.getUniqueId())) {
            messages.send(owner, "listing-unavailable");
            return false;
        }

        // Taken out of memory before the delete and put back if the delete fails; the item is
        // returned only on success.
        active.remove(id);

        try {
            database.deleteListing(id);
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to delete listing " + id + ": " + e.getMessage());
            active.put(id, listing);
            messages.send(owner, "listing-unavailable");
            return false;
        }

        giveOrDrop(owner, listing.getItem());
        messages.send(owner, "cancelled");
        return true;
    }

    public void tickExpiry() {
        long now = System.currentTimeMillis();
        List<Listing> expired = new ArrayList<>();
        // Expired listings are collected first and removed in a second loop, so the map is not
        // changed while its values are being iterated.
        for (Listing l : active.values()) if (l.isExpired(now)) expired.add(l);

        for (Listing l : expired) {
            // Leaves memory whether or not the mark succeeds. The seller is notified only after a
            // successful mark and only if online.
            active.remove(l.getId());
            try {
                database.markExpired(l.getId());
                Player seller = Bukkit.getPlayer(l.getSellerUuid());
                if (seller != null) messages.send(seller, "expired-notify");
            } catch (SQLException e) {
                plugin.getLogger().severe("Failed to mark listing expired: " + e.getMessage());
            }
        }
    }

    /**
     * Searches only this owner's expired listings, so another player's id is not found. The row is
     * deleted before the item is given, so a failed delete hands out nothing.
     */
    public boolean claimExpired(Player owner, int id) {
        try {
            for (Listing listing : database.loadExpiredBySeller(owner.getUniqueId())) {
                if (listing.getId() == id) {
                    database.deleteListing(id);
                    giveOrDrop(owner, listing.getItem());
                    messages.send(owner, "expired-claimed");
                    return true;
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to claim expired listing: " + e.getMessage());
        }
        messages.send(owner, "listing-unavailable");
        return false;
    }

    /**
     * Returns every expired listing at once. A listing whose delete fails keeps its row and is
     * skipped, and the closing message still goes through the passed msgs whenever the list was
     * non-empty. An empty list sends nothing.
     */
    public void returnExpiredToPlayer(Player player, Messages msgs) {
        try {
            List<Listing> expired = database.loadExpiredBySeller(player.getUniqueId());
            if (expired.isEmpty()) return;

            for (Listing listing : expired) {
                try {
                    database.deleteListing(listing.getId());
                    giveOrDrop(player, listing.getItem());
                } catch (SQLException e) {
                    plugin.getLogger().severe("Failed to delete expired listing " + listing.getId() + ": " + e.getMessage());
                }
            }
            msgs.send(player, "expired-claimed");
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to load expired listings for " + player.getName() + ": " + e.getMessage());
        }
    }

    private void giveOrDrop(Player player, ItemStack item) {
        // addItem returns whatever did not fit, and each such stack is dropped at the player's
        // location.
        Map<Integer, ItemStack> leftover = player.getInventory().addItem(item);
        if (!leftover.isEmpty()) {
            for (ItemStack extra : leftover.values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), extra);
            }
            messages.send(player, "inventory-full");
        }
    }

    /**
     * Uses the custom display name if there is one; otherwise title-cases the material name. For
     * DIAMOND_SWORD, "diamond sword" is walked with cap true at the start and after each space,
     * giving "Diamond Sword".
     */
    public static String displayName(ItemStack item) {
        if (item.hasItemMeta() && item.getItemMeta() != null && item.getItemMeta().hasDisplayName()) {
            return item.getItemMeta().getDisplayName();
        }
        // "DIAMOND_SWORD" -> "Diamond Sword"
        String name = item.getType().name().toLowerCase().replace('_', ' ');
        StringBuilder sb = new StringBuilder(name.length());
        boolean cap = true;
        for (char c : name.toCharArray()) {
            sb.append(cap ? Character.toUpperCase(c) : c);
            cap = (c == ' ');
        }
        return sb.toString();
    }
}
