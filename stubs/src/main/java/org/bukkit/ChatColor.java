// Stand-in for Bukkit's ChatColor.
package org.bukkit;

public final class ChatColor {
    public static String stripColor(String text) { return text.replaceAll("(?i)§[0-9a-fk-orx]", ""); }
}
