// Stand-in for Bukkit's BlockState: a snapshot of a block and what it holds, put back by update.
package org.bukkit.block;

import org.bukkit.block.data.BlockData;

public class BlockState {
    private final Block block;
    private final BlockData data;
    private final String contents;

    public BlockState(Block block) {
        this.block = block;
        data = block.getBlockData();
        contents = block.world().contents.get(block);
    }

    public BlockData getBlockData() { return data; }

    public boolean update(boolean force, boolean applyPhysics) {
        if (!force && !data.equals(block.getBlockData())) return false;
        block.setBlockData(data, applyPhysics);
        block.world().contents.put(block, contents);
        return true;
    }
}
