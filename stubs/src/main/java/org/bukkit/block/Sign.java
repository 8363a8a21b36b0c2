// Stand-in for Bukkit's Sign.
package org.bukkit.block;

import org.bukkit.block.sign.*;

public class Sign extends BlockState {
    private final String[] lines = {"", "", "", ""};

    public Sign(Block block) { super(block); }

    public String[] getLines() { return lines; }
    /**
     * Both sides share one array here; Bukkit keeps front and back text apart.
     */
    public SignSide getSide(Side side) { return (index, line) -> lines[index] = line; }
}
