// Stand-in for the Minecraft server's Bukkit API (stubs/): how strongly a service provider is
// preferred.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
