// Stand-in for Bukkit's RegisteredServiceProvider, its getter as a record's.
package org.bukkit.plugin;

public record RegisteredServiceProvider<T>(T getProvider) {}
