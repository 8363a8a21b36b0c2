// Stand-in for Bukkit's FileConfiguration.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private Object root;

    public FileConfiguration(File file) {
        try (Reader in = new FileReader(file)) {
            root = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object get(String path, Object def) {
        Object node = root;
        for (String key : path.split("\\.")) node = node instanceof Map<?, ?> map ? map.get(key) : null;
        return node != null ? node : def;
    }

    public String getString(String path, String def) { return String.valueOf(get(path, def)); }
    /**
     * Where the value is not a number, Bukkit's getters give the default; these casts throw
     * ClassCastException instead.
     */
    public int getInt(String path, int def) { return ((Number) get(path, def)).intValue(); }
    public long getLong(String path, long def) { return ((Number) get(path, def)).longValue(); }
    public double getDouble(String path, double def) { return ((Number) get(path, def)).doubleValue(); }
    public List<String> getStringList(String path) { return (List<String>) get(path, List.of()); }
}
