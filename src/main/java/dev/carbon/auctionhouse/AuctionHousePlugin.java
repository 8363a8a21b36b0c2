/*
 * Starts the auction house. On enable it saves the default config, requires a Vault economy, opens
 * the SQLite database, loads stored listings into the AuctionManager, builds the GuiManager,
 * registers the command and two listeners, and schedules a repeating expiry check. The order
 * matters: the economy and database must exist before the manager is built, and the manager is
 * shared by the GUI, the command and the listeners. A failed economy or database setup disables
 * the plugin and returns early, which leaves later fields null.
 */
package dev.carbon.auctionhouse;

import dev.carbon.auctionhouse.command.AuctionCommand;
import dev.carbon.auctionhouse.data.Database;
import dev.carbon.auctionhouse.gui.GuiManager;
import dev.carbon.auctionhouse.gui.MenuListener;
import dev.carbon.auctionhouse.listener.JoinListener;
import dev.carbon.auctionhouse.manager.AuctionManager;
import dev.carbon.auctionhouse.util.GuiConfig;
import dev.carbon.auctionhouse.util.Messages;

import java.sql.SQLException;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * AuctionHouse main class.
 *
 * Wires together the SQLite database, the in-memory {@link AuctionManager}
 * cache, the GUI manager, the command & listeners, and the periodic expiry
 * task (default every 60 seconds).
 *
 * <p>Requires a Vault economy provider (e.g. EssentialsX).</p>
 */
public final class AuctionHousePlugin extends JavaPlugin {

    private Economy economy;
    private Database database;
    private Messages messages;
    private GuiConfig guiConfig;
    private AuctionManager auctionManager;
    private GuiManager guiManager;
    private BukkitTask expiryTask;

    @Override
    public void onEnable() {
        // Copies the bundled config.yml into the data folder only when none exists there, so later
        // config reads have a file to fall back on.
        saveDefaultConfig();

        if (!setupEconomy()) {
            getLogger().severe("Vault economy provider not found (is EssentialsX installed?). Disabling.");
            // Disabling the plugin runs onDisable, and the return stops the rest of setup from
            // building on a missing economy.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        messages = new Messages(this);
        guiConfig = new GuiConfig(this);

        try {
            database = new Database(this);
            database.init();
        } catch (SQLException e) {
            getLogger().severe("Failed to initialise the SQLite database: " + e.getMessage());
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        auctionManager = new AuctionManager(this, database, economy, messages);
        // Stored listings are loaded before the command, menus or listeners are registered, so the
        // first browse already shows persisted listings.
        auctionManager.loadFromDatabase();

        guiManager = new GuiManager(this, auctionManager, messages, guiConfig);

        PluginCommand command = getCommand("auction");
        // getCommand returns null when plugin.yml does not declare "auction"; the command is then
        // never wired, but the listeners and the timer still start.
        if (command != null) {
            AuctionCommand executor = new AuctionCommand(this, auctionManager, guiManager, messages);
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        }

        Bukkit.getPluginManager().registerEvents(
                new MenuListener(this, auctionManager, guiManager, messages), this);
        Bukkit.getPluginManager().registerEvents(
                new JoinListener(this, auctionManager, messages), this);

        startExpiryTask();

        getLogger().info("AuctionHouse enabled with " + auctionManager.getActiveCount() + " active listing(s).");
    }

    @Override
    public void onDisable() {
        // Both null checks are needed because onEnable can return before the task is scheduled or
        // the database is assigned.
        if (expiryTask != null) {
            expiryTask.cancel();
        }
        if (database != null) {
            database.close();
        }
    }

    /** Reloads config, messages, the GUI layout and the expiry task. */
    public void reloadPlugin() {
        reloadConfig();
        messages.reload();
        guiConfig.reload();
        // Rescheduling makes a changed check-interval-seconds take effect. The database and the
        // cached listings are left as they are.
        startExpiryTask();
    }

    /** (Re)starts the repeating task that checks listings for expiry. */
    private void startExpiryTask() {
        // The old timer is cancelled first; otherwise each reload would add another repeating
        // expiry check.
        if (expiryTask != null) {
            expiryTask.cancel();
        }
        // Seconds become ticks at 20 per second: the default 60 gives 1200 ticks, and 0 or a
        // negative value is raised to 1 second, giving 20 ticks.
        long intervalTicks = Math.max(1L, getConfig().getLong("check-interval-seconds", 60L)) * 20L;
        // Runs on the main server thread, first after one full interval and then once every
        // interval.
        expiryTask = Bukkit.getScheduler().runTaskTimer(this,
                () -> auctionManager.tickExpiry(), intervalTicks, intervalTicks);
    }

    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager()
                .getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        economy = rsp.getProvider();
        return economy != null;
    }

    public Economy getEconomy() {
        return economy;
    }

    public AuctionManager getAuctionManager() {
        return auctionManager;
    }

    public GuiManager getGuiManager() {
        return guiManager;
    }
}
