// Stand-in for Bukkit's BlockData.
package org.bukkit.block.data;

public record BlockData(org.bukkit.Material material) {}
