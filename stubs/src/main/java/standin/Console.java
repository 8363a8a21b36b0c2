// The stand-in server's console and main class: with its Bank as the economy of a plug-in named Vault, it
// enables the plug-ins named on its command line and runs each line of standard input, then a tick.
package standin;

import java.io.*;
import java.util.*;
import net.milkbowl.vault.economy.*;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console implements CommandSender {
    public static final class Bank implements Economy {
        private final Map<UUID, Double> balances = new HashMap<>();

        public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }
        public boolean has(OfflinePlayer player, double amount) { return getBalance(player) >= amount; }
        public String format(double amount) { return String.format(Locale.US, "$%,.2f", amount); }

        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            return has(player, amount) ? depositPlayer(player, -amount) : new EconomyResponse(false);
        }

        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            balances.merge(player.getUniqueId(), amount, Double::sum);
            return new EconomyResponse(true);
        }
    }

    public final Server server;
    private final Bank bank = new Bank();
    private final PluginManager plugins;
    private final List<JavaPlugin> loaded = new ArrayList<>();

    public Console(File root, boolean economy) {
        server = new Server(root);
        plugins = server.getPluginManager();
        if (economy) {
            server.getServicesManager().register(Economy.class, bank);
            JavaPlugin vault = new JavaPlugin() {};
            vault.init(server, "Vault", null, List.of());
            plugins.enablePlugin(vault);
        }
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("."), true);
        for (String file : args) console.load(new File(file));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) console.run(line);
        console.plugins.disablePlugins();
    }

    public void load(File file) throws Exception {
        JavaPlugin plugin = (JavaPlugin) plugins.loadPlugin(file);
        loaded.add(plugin);
        plugins.enablePlugin(plugin);
    }

    public void sendMessage(String message) { System.out.println(ChatColor.stripColor(message)); }
    public boolean hasPermission(String name) { return true; }

    public void run(String line) {
        String[] words = line.split(" ", 3);
        Player player = server.getPlayerExact(words[0]);
        // "NAME VERB ..." is read as "VERB NAME ...".
        if (player != null && words.length > 1) words = new String[] {words[1], words[0], words.length > 2 ? words[2] : ""};
        else player = words.length > 1 ? server.getPlayerExact(words[1]) : null;
        String rest = words.length > 2 ? words[2] : "";
        String[] args = rest.split(" ");
        try {
            switch (player == null && !words[0].matches("join|tick|/.*") ? "" : words[0].startsWith("/") ? "/" : words[0]) {
                case "/" -> command(player != null ? player : this, player != null ? line.substring(words[1].length() + 1) : line, false);
                case "join" -> server.join(words[1]);
                case "tick" -> server.getScheduler().tick(words.length > 1 ? Integer.parseInt(words[1]) - 1 : 0);
                case "quit" -> server.quit(player);
                case "op" -> player.setOp(true);
                case "perm" -> player.setPermission(args[0], Boolean.parseBoolean(args[1]));
                case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 1));
                case "money" -> bank.depositPlayer(player, Double.parseDouble(rest));
                case "tab" -> command(player, rest, true);
                case "click" -> click(player, Integer.parseInt(rest));
                case "chat" -> chat(player, rest);
                case "sign" -> sign(player, rest);
                case "block" -> {
                    Block block = new Block(player.getWorld(), Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
                    if (args.length > 4) {
                        block.setType(Material.valueOf(args[3]), false);
                        block.world().contents.put(block, args[4]);
                    }
                    System.out.println(block.getBlockData().material() + " holding " + block.world().contents.get(block));
                }
                case "show" -> System.out.println(words[1] + " has " + bank.format(bank.getBalance(player)) + "\n" + player.getInventory());
                default -> System.out.println("Unknown line; the README lists them.");
            }
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
        }
        server.getScheduler().tick(1);
    }

    private void command(CommandSender sender, String text, boolean tab) {
        String[] words = text.substring(1).split(" ", -1);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        PluginCommand command = loaded.stream().map(plugin -> plugin.getCommand(words[0])).filter(Objects::nonNull).findFirst().orElse(null);
        if (command == null) sender.sendMessage("Unknown command.");
        else if (tab) System.out.println("tab: " + command.tabComplete(sender, words[0], args));
        else command.execute(sender, words[0], args);
    }

    /** Uncancelled, the click picks the stack up. */
    private void click(Player player, int slot) {
        InventoryClickEvent event = new InventoryClickEvent(player, player.openMenu, slot);
        plugins.callEvent(event);
        ItemStack item = player.openMenu.getItem(slot);
        if (!event.isCancelled() && item != null) {
            // Bukkit moves a picked-up stack onto the cursor; this console puts it straight into
            // the player's own inventory.
            player.openMenu.setItem(slot, null);
            player.getInventory().addItem(item);
        }
    }

    private void chat(Player player, String text) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        plugins.callEvent(event);
        // Bukkit formats chat through the event's format and sends it to the event's recipients;
        // here every online player gets the plain text.
        if (!event.isCancelled()) server.getOnlinePlayers().forEach(to -> to.sendMessage("<" + player.getName() + "> " + text));
    }

    private void sign(Player player, String text) {
        player.openSign.getLines()[0] = text;
        plugins.callEvent(new SignChangeEvent(player, player.openSign.getLines()));
        player.openSign = null;
    }
}
