// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.block.Sign;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.sign.Side;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.*;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Player extends OfflinePlayer implements HumanEntity, CommandSender {
    private final Location location;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean op;
    public Inventory openMenu;
    public Sign openSign;

    public Player(String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        this.location = location;
    }

    /**
     * Prints to standard output with colour codes stripped, where Bukkit sends the message to the
     * player's client.
     */
    public void sendMessage(String message) { System.out.println("[" + getName() + "] " + ChatColor.stripColor(message)); }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public void setPermission(String name, boolean value) { permissions.put(name, value); }

    public boolean hasPermission(String name) {
        return permissions.getOrDefault(name, Bukkit.getPluginManager().permissionDefault(name, op));
    }

    /**
     * Bukkit also lists permissions granted by default and their children; this stub lists only
     * those set through setPermission.
     */
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> set = new HashSet<>();
        permissions.forEach((name, value) -> set.add(new PermissionAttachmentInfo(name, value)));
        return set;
    }

    public PlayerInventory getInventory() { return inventory; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.world(); }
    public void closeInventory() { openMenu = null; }
    public void sendBlockChange(Location location, BlockData data) {
        System.out.println("[" + getName() + "] sees " + data.material() + " at " + location);
    }

    public void openInventory(Inventory menu) {
        openMenu = menu;
        System.out.println("[" + getName() + "] sees " + menu);
    }

    public void openSign(Sign sign, Side side) {
        openSign = sign;
        System.out.println("[" + getName() + "] edits a sign");
    }
}
