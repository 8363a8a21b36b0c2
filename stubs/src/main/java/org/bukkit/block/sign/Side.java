// Stand-in for Bukkit's sign Side.
package org.bukkit.block.sign;

public enum Side { FRONT }
