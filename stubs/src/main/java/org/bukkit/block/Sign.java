// Stand-in for Bukkit's Sign; the stand-in world keeps no sign text.
package org.bukkit.block;

import org.bukkit.block.sign.*;

public class Sign extends BlockState {
    private final String[] lines = {"", "", "", ""};

    public String[] getLines() { return lines; }
    public SignSide getSide(Side side) { return (index, line) -> lines[index] = line; }
    public boolean update(boolean force, boolean applyPhysics) { return true; }
}
