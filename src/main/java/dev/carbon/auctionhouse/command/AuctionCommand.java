/*
 * Handles /auction and its tab completion. The first argument, lowercased, picks the subcommand:
 * no argument opens the browse menu, and "mine" opens the player's own listings. "sell" checks
 * permission, the held item, the price and the listing limit, asks AuctionManager to create a
 * listing from a copy of the item, and clears the hand only if that succeeds. "reload" calls back
 * into the plugin, and any other word shows the help list. Player-only actions reply with a
 * message when the sender is the console.
 */
package dev.carbon.auctionhouse.command;

import dev.carbon.auctionhouse.AuctionHousePlugin;
import dev.carbon.auctionhouse.gui.GuiManager;
import dev.carbon.auctionhouse.manager.AuctionManager;
import dev.carbon.auctionhouse.model.Listing;
import dev.carbon.auctionhouse.util.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * {@code /auction} command and its subcommands, all routed through one executor:
 * <ul>
 *   <li>{@code /auction} &mdash; open the global listing browser</li>
 *   <li>{@code /auction sell <price>} &mdash; list the item in hand</li>
 *   <li>{@code /auction mine} &mdash; open your own listing management menu</li>
 *   <li>{@code /auction reload} &mdash; reload the configuration (admin)</li>
 * </ul>
 */
public final class AuctionCommand implements CommandExecutor, TabCompleter {

    private final AuctionHousePlugin plugin;
    private final AuctionManager auctionManager;
    private final GuiManager guiManager;
    private final Messages messages;

    public AuctionCommand(AuctionHousePlugin plugin, AuctionManager auctionManager,
                          GuiManager guiManager, Messages messages) {
        this.plugin = plugin;
        this.auctionManager = auctionManager;
        this.guiManager = guiManager;
        this.messages = messages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            return openBrowse(sender);
        }

        // Locale.ROOT lowercasing lets "SELL" or "Sell" match. The method returns true for every
        // branch, so Bukkit never prints the plugin.yml usage text.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "sell" -> handleSell(sender, args);
            case "mine" -> handleMine(sender);
            case "reload" -> handleReload(sender);
            default -> messages.sendList(sender, "help");
        }
        return true;
    }

    private boolean openBrowse(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            messages.send(sender, "player-only");
            return true;
        }
        if (!player.hasPermission("auctionhouse.use")) {
            messages.send(player, "no-permission");
            return true;
        }
        guiManager.openBrowse(player, 0);
        return true;
    }

    private void handleSell(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            messages.send(sender, "player-only");
            return;
        }
        if (!player.hasPermission("auctionhouse.sell")) {
            messages.send(player, "no-permission");
            return;
        }

        ItemStack hand = player.getInventory().getItemInMainHand();
        // An air stack or a non-positive amount means there is nothing to list.
        if (hand.getType() == Material.AIR || hand.getAmount() <= 0) {
            messages.send(player, "hand-empty");
            return;
        }

        double minPrice = plugin.getConfig().getDouble("min-price", 0.01);
        double maxPrice = plugin.getConfig().getDouble("max-price", 1.0E8);
        double price;
        try {
            // A missing argument is parsed as an empty string, which throws just like non-numeric
            // text, so both cases end up as NaN and fail the check below.
            price = Double.parseDouble(args.length > 1 ? args[1] : "");
        } catch (NumberFormatException e) {
            price = Double.NaN;
        }
        // OPs and holders of the price-bypass node may ignore the server's
        // price limits, though a price of zero or less is never allowed.
        boolean bypassPrice = player.isOp() || player.hasPermission("auctionhouse.bypass.price");
        // NaN, infinity and non-positive prices are always rejected. For example, an op's price of
        // 1e12 passes even though it exceeds max-price, but 0 does not. The error message shows
        // the configured limits even to players who bypass them.
        if (Double.isNaN(price) || Double.isInfinite(price) || price <= 0.0
                || (!bypassPrice && (price < minPrice || price > maxPrice))) {
            messages.send(player, "invalid-price",
                    "min", messages.formatPrice(minPrice), "max", messages.formatPrice(maxPrice));
            return;
        }

        int maxListings = getMaxListings(player);
        // An unlimited limit skips the seller count. Otherwise a player holding 7 listings with a
        // limit of 7 is refused.
        if (maxListings != Integer.MAX_VALUE
                && auctionManager.countBySeller(player.getUniqueId()) >= maxListings) {
            messages.send(player, "max-listings", "max", String.valueOf(maxListings));
            return;
        }

        // The listing gets a clone, so what is listed and what the message reports stay fixed
        // after the hand slot is cleared.
        ItemStack toSell = hand.clone();
        Listing listing = auctionManager.create(player, toSell, price);
        // A null result means the manager refused the listing. The player keeps the item because
        // the hand is cleared only after success.
        if (listing == null) {
            messages.send(player, "listing-unavailable");
            return;
        }

        // The item leaves the inventory only once a listing exists.
        player.getInventory().setItemInMainHand(null);
        messages.send(player, "listed",
                "item", AuctionManager.displayName(toSell),
                "amount", String.valueOf(toSell.getAmount()),
                "price", messages.formatPrice(price));
    }

    /**
     * Returns how many listings the player may hold open at once, based on the
     * {@code auctionhouse.limit.<n>} permission node (the highest one granted).
     * OPs, {@code auctionhouse.limit.unlimited} holders and anyone with
     * {@code auctionhouse.admin} are unlimited; the default limit is
     * {@code max-listings} from the config.
     */
    private int getMaxListings(Player player) {
        if (player.isOp()
                || player.hasPermission("auctionhouse.limit.unlimited")
                || player.hasPermission("auctionhouse.admin")) {
            return Integer.MAX_VALUE;
        }

        // Limit nodes can only raise the config default, never lower it. With max-listings 7,
        // auctionhouse.limit.3 leaves the limit at 7, while auctionhouse.limit.20 raises it to 20.
        int max = plugin.getConfig().getInt("max-listings", 7);
        for (PermissionAttachmentInfo attachmentInfo : player.getEffectivePermissions()) {
            String permission = attachmentInfo.getPermission().toLowerCase(Locale.ROOT);
            // Only nodes granted as true count, so a node set to false does not raise the limit.
            if (attachmentInfo.getValue() && permission.startsWith("auctionhouse.limit.")) {
                try {
                    int val = Integer.parseInt(permission.substring("auctionhouse.limit.".length()));
                    if (val > max) {
                        max = val;
                    }
                } catch (NumberFormatException ignored) {
                    // Not a numeric limit node.
                }
            }
        }
        return max;
    }

    private void handleMine(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            messages.send(sender, "player-only");
            return;
        }
        if (!player.hasPermission("auctionhouse.use")) {
            messages.send(player, "no-permission");
            return;
        }
        guiManager.openMine(player, 0);
    }

    private void handleReload(CommandSender sender) {
        if (!sender.hasPermission("auctionhouse.admin")) {
            messages.send(sender, "no-permission");
            return;
        }
        plugin.reloadPlugin();
        messages.send(sender, "reloaded");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            List<String> options = new ArrayList<>(List.of("sell", "mine"));
            if (sender.hasPermission("auctionhouse.admin")) {
                options.add("reload");
            }
            String current = args[0].toLowerCase(Locale.ROOT);
            // Keeps only options that start with what was typed: "s" leaves "sell", and an empty
            // argument keeps every option. "reload" is offered only to admins.
            options.removeIf(option -> !option.startsWith(current));
            return options;
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("sell")) {
            // The second argument of sell gets a placeholder hint instead of real values. Every
            // other position gets no suggestions.
            return List.of("<price>");
        }
        return Collections.emptyList();
    }
}
