package dev.carbon.auctionhouse.util;

import dev.carbon.auctionhouse.AuctionHousePlugin;

import java.util.regex.Pattern;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/** Player-facing texts from the messages section of config.yml. */
public final class Messages {
    private static final Pattern HEX = Pattern.compile("&#([0-9A-Fa-f]{6})");

    private final AuctionHousePlugin plugin;
    private FileConfiguration config;

    public Messages(AuctionHousePlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    /** Takes the configuration the plugin read last, so it must run after reloadConfig. */
    public void reload() {
        config = plugin.getConfig();
    }

    /** Sends a prefixed message; placeholders go name, value, name, value... */
    public void send(CommandSender sender, String key, String... placeholders) {
        String text = config.getString("messages.prefix", "") + config.getString("messages." + key, key);
        sender.sendMessage(colorize(replace(text, placeholders)));
    }

    public void sendList(CommandSender sender, String key) {
        config.getStringList("messages." + key).forEach(line -> sender.sendMessage(colorize(line)));
    }

    public String formatPrice(double price) {
        return plugin.getEconomy().format(price);
    }

    public static String replace(String text, String... placeholders) {
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            text = text.replace("{" + placeholders[i] + "}", placeholders[i + 1]);
        }
        return text;
    }

    /** Turns &#RRGGBB into the form Palette.hex builds, and &0-&f, &k-&o, &r into § codes. */
    public static String colorize(String text) {
        return HEX.matcher(text).replaceAll(match -> Palette.hex(match.group(1)))
                .replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }
}
