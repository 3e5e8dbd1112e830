/*
 * Registers the plugin's VaultImpl with Bukkit's services manager as the Vault Economy at Highest
 * priority. unhook removes that same registration.
 */
package me.garleren.discex;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.ServicePriority;

@SuppressWarnings("CanBeFinal")
public class VaultHook {

    private Discex main = Discex.getInstance;
    private LoggingProvider log = new LoggingProvider();
    private Economy provider;

    public void hook() {
        // Copies main.impl at call time, so hook must run after Discex has built impl.
        provider = main.impl;
        Bukkit.getServicesManager().register(Economy.class, provider, main, ServicePriority.Highest);
        log.normal("Hooked into Vault API");
    }

    public void unhook() {
        Bukkit.getServicesManager().unregister(Economy.class, provider);
        log.normal("Unhooked from Vault");
    }

}
