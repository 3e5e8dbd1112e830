// Stand-in for the Minecraft server's Bukkit API (stubs/): a YAML file's values under dotted paths,
// with defaults that answer where no value is set. With copyDefaults on, save writes the defaults
// that the file lacks and keeps its own values.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Options options = new Options();

    public void addDefault(String path, Object value) {
        put(defaults, path, value);
    }

    public Object get(String path) {
        Object value = find(values, path);
        // An empty path looks up the key "" here, whereas Bukkit's get returns the section itself
        // for an empty path.
        return value != null ? value : find(defaults, path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public Options options() {
        return options;
    }

    public void save(File file) throws IOException {
        Map<String, Object> saved = options.copyDefaults ? merge(defaults, values) : values;
        DumperOptions style = new DumperOptions();
        style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(style).dump(saved, out);
        }
    }

    /** Takes the values that a YAML file holds, nested maps and all. */
    void load(Map<?, ?> yaml) {
        // Nested maps stay plain maps, so get on a section's path gives a Map here, where Bukkit
        // gives a ConfigurationSection.
        yaml.forEach((key, value) -> values.put(String.valueOf(key), value));
    }

    private static void put(Map<String, Object> section, String path, Object value) {
        // The separator is always '.', whereas Bukkit's can be changed through
        // options().pathSeparator.
        int dot = path.indexOf('.');
        if (dot < 0) {
            section.put(path, value);
            return;
        }
        Object child = section.get(path.substring(0, dot));
        if (!(child instanceof Map)) {
            child = new LinkedHashMap<String, Object>();
            section.put(path.substring(0, dot), child);
        }
        put(cast(child), path.substring(dot + 1), value);
    }

    private static Object find(Map<String, Object> section, String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return section.get(path);
        }
        Object child = section.get(path.substring(0, dot));
        return child instanceof Map ? find(cast(child), path.substring(dot + 1)) : null;
    }

    /** The defaults with the values laid over them, section by section. */
    private static Map<String, Object> merge(Map<String, Object> under, Map<String, Object> over) {
        Map<String, Object> merged = new LinkedHashMap<>(under);
        over.forEach((key, value) -> merged.put(key, value instanceof Map && under.get(key) instanceof Map
                ? merge(cast(under.get(key)), cast(value)) : value));
        return merged;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object section) {
        return (Map<String, Object>) section;
    }

    public class Options {

        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }
}
