/*
 * Main plugin class that wires up the economy. onEnable sets the static instance, registers a
 * PlaceholderAPI expansion when that plugin is present, and writes default keys into config.yml
 * and messages.yml. It then connects to MongoDB and builds VaultImpl. Next it registers VaultImpl
 * as the Vault Economy provider and fetches that registration back. Last it binds the commands and
 * listeners. Other classes reach the collections, messages and Economy through getInstance and the
 * getters, so everything that reads them must be created after the step that sets them.
 */
package me.garleren.discex;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.io.File;
import java.io.IOException;

import me.garleren.discex.commands.BalanceExecutor;
import me.garleren.discex.commands.DxExecutor;
import me.garleren.discex.commands.PayExecutor;
import me.garleren.discex.commands.TransactionsExecutor;
import me.garleren.discex.guimanager.GUIListener;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Discex extends JavaPlugin {

    /**
     * Set at the start of onEnable; VaultHook, Logic and PlaceholderAPIExpansion copy it in field
     * initializers, so they only see the plugin if built after that.
     */
    public static Discex getInstance;
    /**
     * Null until the Mongo collections exist; VaultHook.hook reads this field when it runs.
     */
    public VaultImpl impl;
    private VaultHook vaultHook;
    private LoggingProvider log = new LoggingProvider();
    private FileConfiguration msg;
    private FileConfiguration config;
    private MongoClient mongoClient;
    private MongoDatabase database;
    /**
     * Raw collection type, so callers such as Logic cast each found result to Document.
     */
    private MongoCollection playerDataCollection;
    private MongoCollection bankDataCollection;
    private MongoCollection transactionLogCollection;
    private Economy econ;


    @Override
    public void onEnable() {
        // Must run first: the PlaceholderAPIExpansion built just below and the VaultHook built
        // inside both read getInstance in their field initializers.
        instanceClasses();

        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderAPIExpansion().register();
            log.normal("Hooked into PlaceholderAPI");
        }

        // If messages.yml does not exist yet, Bukkit loads an empty configuration; the defaults
        // added below are then saved, so the first run creates the file.
        File messages = new File(getDataFolder() + "/messages.yml");
        this.msg = YamlConfiguration.loadConfiguration(messages);

        this.config = getConfig();
        this.config.addDefault("mongodb.connection_uri", "URI-GOES-HERE");
        this.config.addDefault("currency.name_singular", "$");
        this.config.addDefault("currency.name_plural", "$");
        this.config.addDefault("pref.default_balance", 2000);
        this.config.addDefault("pref.date_time_format", "dd.MM.yyyy HH:mm");
        // Writes only the missing default keys into config.yml and keeps values the owner already
        // set, e.g. a changed pref.default_balance survives.
        this.config.options().copyDefaults(true);
        saveConfig();

        msg.addDefault("player_balance", "&a&l(!)&7 Your Balance: &a&n{bal}");
        msg.addDefault("others_balance", "{displayname}&7's balance: &a&n{bal}");
        msg.addDefault("money_sent", "&a&l(!) &aYou sent &n{amount}&a to {displayname}");
        msg.addDefault("money_received", "&a&l(!) &aYou received &n{amount} from {displayname}");
        msg.addDefault("not_allowed", "&c&l(!) &cYou are not allowed to do that!");
        msg.addDefault("invalid_args", "&c&l(!)&c Invalid argument(s)");
        msg.addDefault("invoice_sent", "&a&l(!) &7You Invoiced &a{displayname}&7 for &a{amount}&7\nThis Invoice will expire in 1 hour");
        msg.addDefault("invoice_received", "&a&l(!) &7You received an &aInvoice&7 for &a{amount}&7 from {displayname}&7\nThis Invoice will expire in 1h");
        msg.addDefault("missing_args", "&c&l(!) &cMissing required argument(s)");
        msg.addDefault("feature_disabled", "&c&l(!) &cThis feature is Disabled");

        // Same merge for messages: missing keys are filled in, edited texts stay.
        msg.options().copyDefaults(true);

        // A failed save is only printed; the in-memory defaults are still used for this run.
        try {
            msg.save(messages);
        } catch (IOException exc) {
            exc.printStackTrace();
        }

        // With the default added above, this is never absent; it still holds the placeholder text
        // until the owner edits config.yml.
        String uri = config.getString("mongodb.connection_uri");

        // The early return leaves the database fields, the Vault hook and the commands unset.
        // disablePlugin still calls onDisable, which unhooks the provider that was never hooked.
        if (uri.equals("URI-GOES-HERE")) {
            log.severe("A MongoDB server URI has not been set, Plugin will now be disabled");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        // Database and collection names are fixed here, so every server using this plugin shares
        // the same names inside the configured MongoDB.
        mongoClient = new MongoClient(new MongoClientURI(uri));
        database = mongoClient.getDatabase("discex_server");
        playerDataCollection = database.getCollection("playerdata");
        bankDataCollection = database.getCollection("bankdata");
        transactionLogCollection = database.getCollection("transaction_log");

        // VaultImpl reads the collections when it is built, so it is built and hooked only now.
        impl = new VaultImpl();
        vaultHook.hook();

        // Reads back the Economy registration that vaultHook.hook just made at Highest priority.
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        econ = rsp.getProvider();

        getCommand("balance").setExecutor(new BalanceExecutor());
        getCommand("pay").setExecutor(new PayExecutor());
        getCommand("transaction").setExecutor(new TransactionsExecutor());
        getCommand("dcx").setExecutor(new DxExecutor());

        // The handler builds its own VaultImpl when constructed, so it is registered only after
        // the collections are set.
        getServer().getPluginManager().registerEvents(new DiscexEventHandler(), this);
        getServer().getPluginManager().registerEvents(new GUIListener(), this);
    }

    @Override
    public void onDisable() {

        // Removes the Economy registration made in onEnable, and closes the client it opened.
        vaultHook.unhook();
        if (mongoClient != null) mongoClient.close();

    }
    /**
     * Sets the instance before creating VaultHook, whose field initializer copies getInstance.
     */
    private void instanceClasses() {
        getInstance = this;
        vaultHook = new VaultHook();
    }

    public MongoDatabase getDatabase() {
        return database;
    }

    public MongoCollection getPlayerDataCollection() {
        return playerDataCollection;
    }

    public MongoCollection getBankDataCollection() {
        return bankDataCollection;
    }

    public FileConfiguration getMsg() {
        return msg;
    }

    public MongoCollection getTransactionLogCollection() {
        return transactionLogCollection;
    }

    public Economy getEcon() {
        return econ;
    }

    /**
     * Only translates & colour codes, e.g. "&a" becomes green; placeholders such as {bal} are sent
     * unchanged.
     */
    public void sendFromMessages(Player player, String key) {
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.msg.getString(key)));
    }
}
