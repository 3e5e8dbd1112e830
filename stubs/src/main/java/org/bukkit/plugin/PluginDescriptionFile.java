// Stand-in for the Minecraft server's Bukkit API (stubs/): what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginDescriptionFile {

    private final Map<String, Object> yaml;

    public PluginDescriptionFile(Map<String, Object> yaml) {
        this.yaml = yaml;
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    @SuppressWarnings("unchecked")
    public List<String> getAuthors() {
        return (List<String>) yaml.getOrDefault("authors", Collections.emptyList());
    }

    /** Each declared command with its usage, "/<command>" where none is given. */
    public Map<String, String> getCommandUsages() {
        Map<String, String> usages = new HashMap<>();
        section("commands").forEach((name, command) -> {
            Object usage = command instanceof Map ? ((Map<?, ?>) command).get("usage") : null;
            usages.put(name, usage == null ? "/<command>" : usage.toString());
        });
        return usages;
    }

    /** The default of a declared permission (true, false, op), or null. */
    public Object getPermissionDefault(String permission) {
        Object declared = section("permissions").get(permission);
        return declared instanceof Map ? ((Map<?, ?>) declared).get("default") : null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> section(String key) {
        Object section = yaml.get(key);
        return section instanceof Map ? (Map<String, Object>) section : Collections.emptyMap();
    }
}
