// Stand-in for Bukkit's World: flat, stone below y 64; contents: what blocks hold.
package org.bukkit;

import java.util.*;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public class World {
    private final Map<List<Integer>, BlockData> changed = new HashMap<>();
    public final Map<Block, String> contents = new HashMap<>();

    public int getMinHeight() { return -64; }
    public void setBlockData(int x, int y, int z, BlockData data) { changed.put(List.of(x, y, z), data); }
    /**
     * Prints a line instead of spawning an item, as Bukkit's World does.
     */
    public void dropItemNaturally(Location location, ItemStack item) { System.out.println("dropped " + item + " at " + location); }

    public BlockData getBlockData(int x, int y, int z) {
        return changed.getOrDefault(List.of(x, y, z), new BlockData(y < 64 ? Material.STONE : Material.AIR));
    }
}
