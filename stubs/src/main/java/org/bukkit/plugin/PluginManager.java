// Stand-in for the Minecraft server's Bukkit API (stubs/): the loaded plug-ins, which are enabled,
// and the @EventHandler methods of their listeners, called with each event they take.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Logger log = Logger.getLogger("Server");
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Set<JavaPlugin> enabled = new HashSet<>();
    private final List<Handler> handlers = new ArrayList<>();

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Collection<JavaPlugin> getPlugins() {
        return plugins.values();
    }

    public boolean isPluginEnabled(JavaPlugin plugin) {
        return enabled.contains(plugin);
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
        if (enabled.add(plugin)) {
            log.info("Enabling " + plugin.getName() + " " + plugin.getDescription().getVersion());
            plugin.onEnable();
        }
    }

    /** Calls onDisable once, and drops the plug-in's listeners. */
    public void disablePlugin(JavaPlugin plugin) {
        if (enabled.remove(plugin)) {
            log.info("Disabling " + plugin.getName());
            plugin.onDisable();
            // Only the listeners go; Bukkit's disablePlugin also unregisters the plug-in's
            // services, which this stub leaves in the ServicesManager.
            handlers.removeIf(handler -> handler.plugin == plugin);
        }
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods, inherited ones included, are taken; Bukkit also registers the
        // listener class's own non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, plugin));
            }
        }
    }

    public void callEvent(Object event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // A failing handler stops the event and the exception reaches the caller,
                    // whereas Bukkit logs it and goes on to the next handler.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName()
                            + " to " + handler.plugin.getName(), e.getCause() != null ? e.getCause() : e);
                }
            }
        }
    }

    private static final class Handler {

        final Listener listener;
        final Method method;
        final JavaPlugin plugin;

        Handler(Listener listener, Method method, JavaPlugin plugin) {
            this.listener = listener;
            this.method = method;
            this.plugin = plugin;
        }
    }
}
