// Stand-in for Bukkit's Block; one placed by type loses what the old one held.
package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.block.data.BlockData;

public record Block(World world, int x, int y, int z) {
    public BlockData getBlockData() { return world.getBlockData(x, y, z); }
    public BlockState getState() { return getBlockData().material() == Material.OAK_SIGN ? new Sign(this) : new BlockState(this); }

    public void setBlockData(BlockData data, boolean applyPhysics) { world.setBlockData(x, y, z, data); }

    public void setType(Material type, boolean applyPhysics) {
        world.contents.remove(this);
        setBlockData(new BlockData(type), applyPhysics);
    }
}
