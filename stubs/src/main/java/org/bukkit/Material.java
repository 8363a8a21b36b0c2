// Stand-in for Bukkit's Material: those the config and tests name; kind 1 is a block, 2 food.
package org.bukkit;

public enum Material {
    AIR(1), STONE(1), OAK_SIGN(1), CHEST(1), HOPPER(1), BARRIER(1), ARROW(0), BOOK(0), DIAMOND(0), IRON_SWORD(0), BREAD(2);

    private final int kind;

    Material(int kind) { this.kind = kind; }

    public boolean isBlock() { return kind == 1; }
    public boolean isEdible() { return kind == 2; }
}
