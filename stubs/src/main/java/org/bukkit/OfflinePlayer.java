// Stand-in for Bukkit's OfflinePlayer.
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {
    private final UUID id;
    private final String name;

    /**
     * Bukkit's OfflinePlayer is an interface the server supplies, never built this way.
     */
    public OfflinePlayer(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getUniqueId() { return id; }
    public String getName() { return name; }
}
