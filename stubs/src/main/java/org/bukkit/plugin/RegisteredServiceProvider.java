// Stand-in for the Minecraft server's Bukkit API (stubs/): one provider registered for a service.
package org.bukkit.plugin;

import org.bukkit.plugin.java.JavaPlugin;

public class RegisteredServiceProvider<T> {

    final Class<T> service;
    final T provider;
    final JavaPlugin plugin;
    final ServicePriority priority;

    RegisteredServiceProvider(Class<T> service, T provider, JavaPlugin plugin, ServicePriority priority) {
        this.service = service;
        this.provider = provider;
        this.plugin = plugin;
        this.priority = priority;
    }

    public T getProvider() {
        return provider;
    }
}
