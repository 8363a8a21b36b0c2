// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.*;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Logger logger = new Logger(null, null) {
        @Override
        public void log(LogRecord log) {
            System.out.println("[" + name + "] " + (log.getLevel() == Level.INFO ? "" : log.getLevel() + ": ") + log.getMessage());
        }
    };
    private Server server;
    private String name;
    private URLClassLoader loader;
    private FileConfiguration config;
    private boolean enabled;

    public final void init(Server server, String name, URLClassLoader loader, Collection<String> commandNames) {
        this.server = server;
        this.name = name;
        this.loader = loader;
        commandNames.forEach(command -> commands.put(command, new PluginCommand(this)));
    }

    public void onEnable() {}
    public void onDisable() {}
    public final boolean isEnabled() { return enabled; }

    /**
     * Bukkit runs onEnable or onDisable only on a change of state; this stub runs one on every
     * call.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public String getName() { return name; }
    public Server getServer() { return server; }
    public Logger getLogger() { return logger; }
    public File getDataFolder() { return new File(server.getWorldContainer(), "plugins/" + name); }
    public PluginCommand getCommand(String name) { return commands.get(name); }
    /**
     * Bukkit yields an empty configuration for a missing config.yml, with the jar's copy as
     * defaults; here it throws.
     */
    public void reloadConfig() { config = new FileConfiguration(new File(getDataFolder(), "config.yml")); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void saveDefaultConfig() {
        File file = new File(getDataFolder(), "config.yml");
        if (file.exists()) return;
        getDataFolder().mkdirs();
        try (InputStream in = loader.findResource("config.yml").openStream()) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
