/*
 * Immutable snapshot of one listing row; whether it has run out is worked out from expiresAt
 * rather than stored here.
 */
package dev.carbon.auctionhouse.model;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/** One item up for sale. */
public final class Listing {
    private final int id;
    private final UUID sellerUuid;
    private final String sellerName;
    private final double price;
    /**
     * getItem hands out this ItemStack itself; GuiManager clones it before adding lore.
     */
    private final ItemStack item;
    private final long createdAt;
    private final long expiresAt;

    public Listing(int id, UUID sellerUuid, String sellerName, double price, ItemStack item,
                   long createdAt, long expiresAt) {
        this.id = id;
        this.sellerUuid = sellerUuid;
        this.sellerName = sellerName;
        this.price = price;
        this.item = item;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
    }

    public int getId() { return id; }
    public UUID getSellerUuid() { return sellerUuid; }
    public String getSellerName() { return sellerName; }
    public double getPrice() { return price; }
    public ItemStack getItem() { return item; }
    public long getCreatedAt() { return createdAt; }
    public long getExpiresAt() { return expiresAt; }

    /**
     * The exact expiry time already counts: now equal to expiresAt gives true. Times are epoch
     * milliseconds, compared elsewhere with System.currentTimeMillis.
     */
    public boolean isExpired(long now) { return now >= expiresAt; }
}
