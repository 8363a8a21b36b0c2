// Stand-in for Bukkit's PluginManager.
package org.bukkit.plugin;

import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler annotation) {}

    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public Plugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yml = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(Bukkit.getServer(), (String) yml.get("name"), loader, ((Map<String, ?>) yml.get("commands")).keySet());
        ((Map<String, Map<String, Object>>) yml.get("permissions")).forEach((node, permission) ->
                permissionDefaults.put(node, String.valueOf(permission.get("default"))));
        return plugin;
    }

    public void enablePlugin(Plugin plugin) {
        JavaPlugin javaPlugin = (JavaPlugin) plugin;
        plugins.add(javaPlugin);
        javaPlugin.getLogger().info("Enabling " + plugin.getName());
        javaPlugin.setEnabled(true);
    }

    public void disablePlugin(Plugin plugin) {
        JavaPlugin javaPlugin = (JavaPlugin) plugin;
        if (javaPlugin.isEnabled()) {
            javaPlugin.getLogger().info("Disabling " + plugin.getName());
            javaPlugin.setEnabled(false);
        }
    }

    public void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) disablePlugin(plugins.get(i));
    }

    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getName().equals(name)).findFirst().orElse(null);
    }

    public boolean permissionDefault(String node, boolean op) {
        String value = permissionDefaults.getOrDefault(node, "op");
        // Only "true" and "op" grant here; Bukkit's "notop" default, which grants non-operators,
        // gives false in this stub.
        return value.equals("true") || value.equals("op") && op;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found; Bukkit also registers non-public handler methods that the
        // listener class declares.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) handlers.add(new Handler(listener, method, annotation));
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    // Bukkit logs a handler's exception and goes on to the next handler; here it
                    // aborts the whole dispatch.
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
    }
}
