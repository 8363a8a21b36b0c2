// Stand-in for Bukkit's Location.
package org.bukkit;

import org.bukkit.block.Block;

public record Location(World world, int x, int y, int z) {
    public int getBlockX() { return x; }
    public int getBlockY() { return y; }
    public int getBlockZ() { return z; }
    public Block getBlock() { return new Block(world, x, y, z); }

    /**
     * Gives only "x y z", unlike Bukkit, whose toString names the world and each field.
     */
    @Override
    public String toString() { return x + " " + y + " " + z; }
}
