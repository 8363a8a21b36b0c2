/*
 * Reads titles, listing lore and buttons from the plugin's config. It keeps the FileConfiguration
 * it was given, so reload must run again after the plugin reloads its config for the new values to
 * show.
 */
package dev.carbon.auctionhouse.util;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/** The menu layout from the gui section of config.yml. */
public final class GuiConfig {
    private final JavaPlugin plugin;
    private FileConfiguration config;

    public GuiConfig(JavaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        config = plugin.getConfig();
    }

    public String title(boolean mine) {
        // Both menus fall back to the same title.
        return Messages.colorize(config.getString(mine ? "gui.mine-title" : "gui.title", "Auction House"));
    }

    public List<String> listingLore() {
        return config.getStringList("gui.listing-lore");
    }

    /** A button's slot, or -1 for a button the section leaves out. */
    public int slot(String button) {
        return config.getInt("gui.buttons." + button + ".slot", -1);
    }

    public ItemStack button(String button, String... placeholders) {
        String path = "gui.buttons." + button + ".";
        // Material.valueOf throws IllegalArgumentException on a name the enum lacks; a missing key
        // gives STONE.
        ItemStack item = new ItemStack(Material.valueOf(config.getString(path + "material", "STONE")));
        ItemMeta meta = item.getItemMeta();
        // Placeholders go in before colorizing, so & codes inside their values are converted too;
        // the name defaults to the button key.
        meta.setDisplayName(Messages.colorize(Messages.replace(config.getString(path + "name", button), placeholders)));
        item.setItemMeta(meta);
        return item;
    }
}
