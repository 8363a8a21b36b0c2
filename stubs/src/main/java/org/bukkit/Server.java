// Stand-in for the Minecraft server: it runs no game, only what its console tells it.
package org.bukkit;

import java.io.File;
import java.util.*;
import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File root;
    private final World world = new World();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();

    public Server(File root) {
        this.root = root;
        Bukkit.server = this;
    }

    public File getWorldContainer() { return root; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public Collection<Player> getOnlinePlayers() { return players.values(); }
    /**
     * Case-sensitive here, unlike Bukkit's getPlayerExact, which ignores case.
     */
    public Player getPlayerExact(String name) { return players.get(name); }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        return online != null ? online : new OfflinePlayer(id, null);
    }

    public void join(String name) {
        Player player = new Player(name, new Location(world, 0, 64, 0));
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName());
    }
}
