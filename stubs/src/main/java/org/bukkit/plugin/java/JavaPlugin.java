// Stand-in for the Minecraft server's Bukkit API (stubs/): the base of a plug-in, with its data
// folder plugins/NAME, its config.yml and the commands that its plugin.yml declares.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the server once, before the plug-in is enabled. */
    public final void init(Server server, PluginDescriptionFile description) {
        this.server = server;
        this.description = description;
        this.dataFolder = new File(server.getWorldContainer(), "plugins/" + description.getName());
        description.getCommandUsages().forEach((name, usage) -> commands.put(name, new PluginCommand(usage)));
    }

    public String getName() {
        return description.getName();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            // Only the file is read; Bukkit also sets the config.yml packed in the plug-in's jar
            // as the defaults.
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            Logger.getLogger(getName()).log(Level.SEVERE, "Could not save config.yml", e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
