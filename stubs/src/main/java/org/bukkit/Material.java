// Stand-in for Bukkit's Material: those the config and tests name.
package org.bukkit;

public enum Material {
    AIR(1), STONE(1), OAK_SIGN(1), CHEST(1), HOPPER(1), BARRIER(1), ARROW, BOOK, DIAMOND, IRON_SWORD, BREAD(2);

    private final int kind;

    Material() { this(0); }
    Material(int kind) { this.kind = kind; }

    public boolean isBlock() { return kind == 1; }
    public boolean isEdible() { return kind == 2; }
}
