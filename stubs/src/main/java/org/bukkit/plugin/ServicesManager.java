// Stand-in for the Minecraft server's Bukkit API (stubs/): the providers that plug-ins register
// for a service, such as Vault's Economy; the highest priority is handed out, the first of equals.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class ServicesManager {

    private final List<RegisteredServiceProvider<?>> registrations = new ArrayList<>();

    public <T> void register(Class<T> service, T provider, JavaPlugin plugin, ServicePriority priority) {
        registrations.add(new RegisteredServiceProvider<>(service, provider, plugin, priority));
    }

    public void unregister(Class<?> service, Object provider) {
        registrations.removeIf(registration -> registration.service == service && registration.provider == provider);
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        RegisteredServiceProvider<?> best = null;
        for (RegisteredServiceProvider<?> registration : registrations) {
            if (registration.service == service && (best == null || registration.priority.compareTo(best.priority) > 0)) {
                best = registration;
            }
        }
        return (RegisteredServiceProvider<T>) best;
    }
}
