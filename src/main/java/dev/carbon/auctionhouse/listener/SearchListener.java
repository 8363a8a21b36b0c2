/*
 * Captures a player's next chat message as an auction search query. startSearch records the page,
 * filter and category the player was browsing, keyed by UUID, and prompts in chat. The player's
 * next chat event consumes that entry, hides the message and reopens the browse menu on the main
 * thread. Typing "cancel" returns to the saved page with no query, and anything else searches from
 * page 0. Quitting drops a pending entry, so it cannot capture chat after a rejoin.
 */
package dev.carbon.auctionhouse.listener;

import dev.carbon.auctionhouse.gui.AuctionMenu;
import dev.carbon.auctionhouse.gui.GuiManager;
import dev.carbon.auctionhouse.util.Messages;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class SearchListener implements Listener {

    public static class SearchSession {
        public final int page;
        public final AuctionMenu.FilterType filter;
        public final AuctionMenu.CategoryType category;

        public SearchSession(int page, AuctionMenu.FilterType filter, AuctionMenu.CategoryType category) {
            this.page = page;
            this.filter = filter;
            this.category = category;
        }
    }

    private final JavaPlugin plugin;
    private final GuiManager guiManager;
    /**
     * Shared between threads, because onChat receives AsyncPlayerChatEvent, which may fire off the
     * main server thread.
     */
    private final Map<UUID, SearchSession> activeSearches = new ConcurrentHashMap<>();

    public SearchListener(JavaPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
        // Registers itself, so constructing the object is all that is needed to start receiving
        // events.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public void startSearch(Player player, int page, AuctionMenu.FilterType filter, AuctionMenu.CategoryType category) {
        // A second call before the player chats replaces the earlier session.
        activeSearches.put(player.getUniqueId(), new SearchSession(page, filter, category));
        player.sendMessage(Messages.colorize("&#FFCF00Type your search query in chat &8(&#FF0000or type 'cancel' to exit&8)&#FFCF00:"));
    }

    /**
     * LOWEST runs this handler before other priorities, so later handlers already see the message
     * cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // Removing rather than reading makes each session answer exactly one message, and players
        // without a session chat normally.
        SearchSession session = activeSearches.remove(player.getUniqueId());
        if (session == null) return;

        event.setCancelled(true);

        // Trimmed and compared ignoring case, so " CANCEL " also cancels.
        String message = event.getMessage().trim();
        if (message.equalsIgnoreCase("cancel")) {
            player.sendMessage(Messages.colorize("&#FF0000Search cancelled."));
            // Inventory menus are opened through the scheduler on the main thread, not from the
            // chat thread. A null query reopens the unfiltered view at the saved page.
            plugin.getServer().getScheduler().runTask(plugin, () -> guiManager.openBrowse(player, session.page, session.filter, null, session.category));
            return;
        }

        // A typed query always starts at page 0, and the saved page is only used on cancel.
        plugin.getServer().getScheduler().runTask(plugin, () -> guiManager.openBrowse(player, 0, session.filter, message, session.category));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        activeSearches.remove(event.getPlayer().getUniqueId());
    }
}
