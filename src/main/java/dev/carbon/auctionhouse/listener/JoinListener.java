/*
 * On every PlayerJoinEvent, passes the joining player and the shared Messages to
 * AuctionManager.returnExpiredToPlayer.
 */
package dev.carbon.auctionhouse.listener;

import dev.carbon.auctionhouse.manager.AuctionManager;
import dev.carbon.auctionhouse.util.Messages;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Gives a joining player back the items of their expired listings. */
public final class JoinListener implements Listener {
    private final AuctionManager auctionManager;
    private final Messages messages;

    public JoinListener(JavaPlugin plugin, AuctionManager auctionManager, Messages messages) {
        this.auctionManager = auctionManager;
        this.messages = messages;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        auctionManager.returnExpiredToPlayer(event.getPlayer(), messages);
    }
}
