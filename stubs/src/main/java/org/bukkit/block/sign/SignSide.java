// Stand-in for Bukkit's SignSide.
package org.bukkit.block.sign;

public interface SignSide {
    void setLine(int index, String line);
}
