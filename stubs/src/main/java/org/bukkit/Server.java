// Stand-in for the Minecraft server (stubs/): no game, only what the plug-in calls and what a
// console drives. It starts mongo-java-server (memory backend) on 127.0.0.1 first, keeps the
// Vault and PlaceholderAPI plug-ins present, loads a plug-in from its plugin.yml, lets players join,
// run commands and click inventory slots, and disables the plug-ins on stop.
package org.bukkit;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File root;
    private final MongoServer mongo = new MongoServer(new MemoryBackend());
    private final int mongoPort;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    /** The console as a command sender: it may do everything, and prints what it is sent. */
    private final CommandSender console = new CommandSender() {
        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println("[console] " + message);
        }
    };

    /**
     * @param root the server folder; plug-ins keep their data in root/plugins/NAME
     * @param mongoPort the loopback port of the MongoDB server, 0 for a free one
     */
    public Server(File root, int mongoPort) {
        this.root = root;
        mongo.bind("127.0.0.1", mongoPort);
        this.mongoPort = mongo.getLocalAddress().getPort();
        Bukkit.setServer(this);
        for (String name : Arrays.asList("Vault", "PlaceholderAPI")) {
            JavaPlugin present = new JavaPlugin() { };
            present.init(this, new PluginDescriptionFile(Map.of("name", name, "version", "stand-in")));
            pluginManager.enablePlugin(present);
        }
    }

    public int getMongoPort() {
        return mongoPort;
    }

    public File getWorldContainer() {
        return root;
    }

    public String getBukkitVersion() {
        return "1.14.4-R0.1-SNAPSHOT";
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    /** Loads the plug-in whose plugin.yml the loader holds, and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws ReflectiveOperationException, IOException {
        PluginDescriptionFile description;
        try (InputStream in = Objects.requireNonNull(loader.getResourceAsStream("plugin.yml"), "no plugin.yml")) {
            description = new PluginDescriptionFile(new Yaml().load(in));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    public void stop() {
        List<JavaPlugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        Collections.reverse(plugins);
        plugins.forEach(pluginManager::disablePlugin);
        mongo.shutdownNow();
    }

    public Player join(String name) {
        Player player = online.computeIfAbsent(name.toLowerCase(Locale.ROOT),
                key -> new Player(offlineId(name), name));
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void op(String name) {
        ops.add(name.toLowerCase(Locale.ROOT));
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase(Locale.ROOT));
    }

    /** The default that a plug-in's plugin.yml gives the permission, or null where none declares it. */
    public Object getPermissionDefault(String permission) {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            Object value = plugin.getDescription().getPermissionDefault(permission);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public Player getPlayerExact(String name) {
        return online.get(name.toLowerCase(Locale.ROOT));
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        return player != null ? player : new OfflinePlayer(offlineId(name), name);
    }

    /** The UUID that a server in offline mode gives the name. */
    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (Player player : online.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return new OfflinePlayer(id, null);
    }

    /** Runs "/label args..." for the sender, as typed in chat. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = pluginManager.isPluginEnabled(plugin) ? plugin.getCommand(words[0]) : null;
            if (command != null) {
                return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    /** Clicks a raw slot of the inventory the player has open; true when a listener cancelled it. */
    public boolean click(Player player, int rawSlot) {
        Inventory open = Objects.requireNonNull(player.getOpenInventory(), player.getName() + " has no inventory open");
        InventoryClickEvent event = new InventoryClickEvent(player, open, rawSlot);
        pluginManager.callEvent(event);
        return event.isCancelled();
    }
}
