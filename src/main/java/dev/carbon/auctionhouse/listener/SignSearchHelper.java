/*
 * Gets a search query by placing a temporary sign under the player and opening its editor.
 * openSearch saves the block two below the player, turns it into a prefilled oak sign, records a
 * session holding the saved BlockState and opens the editor. On submit, onSignChange consumes the
 * session, cancels the edit, restores the original block and reopens the browse menu through the
 * scheduler with the first line as query. A quit with an open session restores the block without
 * reopening anything.
 */
package dev.carbon.auctionhouse.listener;

import dev.carbon.auctionhouse.gui.AuctionMenu;
import dev.carbon.auctionhouse.gui.GuiManager;
import dev.carbon.auctionhouse.util.Palette;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.sign.Side;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class SignSearchHelper implements Listener {

    /**
     * originalState holds the replaced block and its contents so it can be put back on submit, on
     * failure or on quit.
     */
    private record SearchSession(int page, AuctionMenu.FilterType filter, AuctionMenu.CategoryType category,
                                 Location signLocation, BlockState originalState) {}

    private final JavaPlugin plugin;
    private final GuiManager guiManager;
    /**
     * One pending sign per player, keyed by UUID.
     */
    private final Map<UUID, SearchSession> sessions = new ConcurrentHashMap<>();

    public SignSearchHelper(JavaPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public void openSearch(Player player, int page, AuctionMenu.FilterType filter, AuctionMenu.CategoryType category) {
        Location playerLoc = player.getLocation();
        // Clamped to the world floor: a player at y -63 in a world whose minimum is -64 gives -65,
        // which becomes -64.
        int y = Math.max(player.getWorld().getMinHeight(), playerLoc.getBlockY() - 2);
        Location loc = new Location(player.getWorld(), playerLoc.getBlockX(), y, playerLoc.getBlockZ());
        Block block = loc.getBlock();
        // Snapshot taken before the block is replaced, so it still holds the old type and
        // contents.
        BlockState originalState = block.getState();

        // Placed without physics, so neighbouring blocks get no update from the temporary sign.
        block.setType(Material.OAK_SIGN, false);
        Sign sign = (Sign) block.getState();
        sign.getSide(Side.FRONT).setLine(0, "");
        sign.getSide(Side.FRONT).setLine(1, "§8^ ^ ^ ^ ^ ^ ^");
        sign.getSide(Side.FRONT).setLine(2, Palette.ORANGE + "SEARCH ITEM");
        sign.getSide(Side.FRONT).setLine(3, "§8-------------");
        // Written unforced and without physics; the block is already a sign, so only the text
        // changes.
        sign.update(false, false);

        sessions.put(player.getUniqueId(), new SearchSession(page, filter, category, loc, originalState));

        // Checked again before opening; if the block is not a sign, nothing is opened and the
        // block is put back.
        if (block.getState() instanceof Sign s) {
            player.openSign(s, Side.FRONT);
        } else {
            // block did not become a sign — clean up immediately
            sessions.remove(player.getUniqueId());
            restoreBlock(originalState, player, loc);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        // Sign edits by players without a session are left untouched.
        SearchSession session = sessions.remove(player.getUniqueId());
        if (session == null) return;

        // Cancelled so the typed text is not kept, and the block is restored before the query is
        // even read.
        event.setCancelled(true);
        restoreBlock(session.originalState(), player, session.signLocation());

        String line0 = event.getLine(0);
        // A null or blank first line gives a null query. With "  iron " the query is "iron" and
        // the menu opens at page 0, while an empty line reopens the saved page unfiltered.
        String q = line0 != null ? line0.trim() : "";
        String finalQuery = q.isEmpty() ? null : q;

        plugin.getServer().getScheduler().runTask(plugin, () ->
                guiManager.openBrowse(player, finalQuery == null ? session.page() : 0,
                        session.filter(), finalQuery, session.category()));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        SearchSession session = sessions.remove(event.getPlayer().getUniqueId());
        if (session != null) {
            // Only the world block is reset here; no block change is sent, as the player is
            // leaving.
            session.originalState().update(true, false);
        }
    }

    /**
     * Puts the saved block back in the world, then sends its data to the player so their client
     * stops showing the sign.
     */
    private void restoreBlock(BlockState originalState, Player player, Location loc) {
        // Forced, as the block is a sign now.
        originalState.update(true, false);
        player.sendBlockChange(loc, originalState.getBlockData());
    }
}
