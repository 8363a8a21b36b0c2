/*
 * Each open menu is its own InventoryHolder, so a click handler gets the menu back from the
 * clicked inventory and reads the state it was built with, along with its slot maps. The two enums
 * supply sort orders and item groups, and each cycles through its values with next.
 */
package dev.carbon.auctionhouse.gui;

import dev.carbon.auctionhouse.model.Listing;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** Holder of both menus: how the menu was opened, and what stands in each slot. */
public final class AuctionMenu implements InventoryHolder {

    public enum FilterType {
        NEWEST, OLDEST, CHEAPEST, DEAREST;

        public Comparator<Listing> comparator() {
            // The id breaks ties, so listings made in the same millisecond keep their order.
            Comparator<Listing> order = this == NEWEST || this == OLDEST
                    ? Comparator.comparingLong(Listing::getCreatedAt).thenComparingInt(Listing::getId)
                    : Comparator.comparingDouble(Listing::getPrice);
            // NEWEST reverses the time order, ties included, so the higher id comes first; prices
            // have no tie-breaker.
            return this == NEWEST || this == DEAREST ? order.reversed() : order;
        }

        /**
         * Wraps around: DEAREST goes back to NEWEST, OTHER back to ALL.
         */
        public FilterType next() { return values()[(ordinal() + 1) % values().length]; }
    }

    public enum CategoryType {
        ALL, BLOCKS, TOOLS, COMBAT, FOOD, OTHER;

        public boolean matches(ItemStack item) {
            // of never returns ALL, so ALL matches only through this == ALL.
            return this == ALL || this == of(item.getType());
        }

        private static CategoryType of(Material material) {
            String name = material.name();
            // Checked first, so every block counts as BLOCKS whatever its name.
            if (material.isBlock()) return BLOCKS;
            // matches must cover the whole name: IRON_PICKAXE and SHEARS match, but a longer name
            // that only starts with SHEARS does not.
            if (name.matches(".*_(PICKAXE|AXE|SHOVEL|HOE)|SHEARS|FISHING_ROD|FLINT_AND_STEEL")) return TOOLS;
            if (name.matches(".*_(SWORD|HELMET|CHESTPLATE|LEGGINGS|BOOTS)|BOW|CROSSBOW|TRIDENT|SHIELD|ARROW")) return COMBAT;
            // Only non-blocks that are neither tools nor combat reach here: BREAD gives FOOD,
            // DIAMOND gives OTHER.
            return material.isEdible() ? FOOD : OTHER;
        }

        public CategoryType next() { return values()[(ordinal() + 1) % values().length]; }
    }

    public final boolean mine;
    public final int page;
    public final FilterType filter;
    public final String query;
    public final CategoryType category;
    /**
     * Slot to listing id here, and slot to button name below; GuiManager fills both as it places
     * items, and MenuListener reads them on click.
     */
    public final Map<Integer, Integer> listingIds = new HashMap<>();
    public final Map<Integer, String> buttons = new HashMap<>();
    private final Inventory inventory;

    public AuctionMenu(boolean mine, int page, FilterType filter, String query, CategoryType category, String title) {
        this.mine = mine;
        this.page = page;
        this.filter = filter;
        this.query = query;
        this.category = category;
        this.inventory = Bukkit.createInventory(this, 54, title);
    }

    @Override
    public Inventory getInventory() { return inventory; }
}
