// Stand-in for Bukkit's PluginCommand.
package org.bukkit.command;

import java.util.List;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
    private final JavaPlugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(JavaPlugin owner) { this.owner = owner; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit throws for a disabled plug-in and checks permission; this stub does neither.
        if (owner.isEnabled()) return executor.onCommand(sender, this, label, args);
        sender.sendMessage("Unknown command.");
        return false;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return owner.isEnabled() ? completer.onTabComplete(sender, this, alias, args) : List.of();
    }
}
