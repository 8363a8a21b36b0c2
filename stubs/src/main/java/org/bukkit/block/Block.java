// Stand-in for Bukkit's Block.
package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.block.data.BlockData;

public record Block(World world, int x, int y, int z) {
    public BlockData getBlockData() { return world.getBlockData(x, y, z); }
    public void setBlockData(BlockData data, boolean applyPhysics) { world.setBlockData(x, y, z, data); }
    public void setType(Material type, boolean applyPhysics) { setBlockData(new BlockData(type), applyPhysics); }
    public BlockState getState() { return getBlockData().material() == Material.OAK_SIGN ? new Sign() : new BlockState(); }
}
