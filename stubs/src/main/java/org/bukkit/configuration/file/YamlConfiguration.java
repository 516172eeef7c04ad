/*
 * Stand-in for the server (stubs/): a YAML configuration read and written through SnakeYAML, with
 * dotted paths into nested sections. Not the real API.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration implements ConfigurationSection {

    private final Map<String, Object> map;

    public YamlConfiguration() {
        this(new LinkedHashMap<>());
    }

    private YamlConfiguration(Map<String, Object> map) {
        this.map = map;
    }

    /** @return The file's configuration; empty when the file is missing or unreadable. */
    public static YamlConfiguration loadConfiguration(File file) {
        try {
            Object root = new Yaml().load(Files.readString(file.toPath()));
            return root instanceof Map<?, ?> m ? new YamlConfiguration(withStringKeys(m)) : new YamlConfiguration();
        } catch (IOException | YAMLException e) {
            return new YamlConfiguration();
        }
    }

    /** YAML reads a key such as 0 as a number; sections keep every key as a string. */
    private static Map<String, Object> withStringKeys(Map<?, ?> m) {
        Map<String, Object> result = new LinkedHashMap<>();
        m.forEach((k, v) -> result.put(String.valueOf(k), v instanceof Map<?, ?> sub ? withStringKeys(sub) : v));
        return result;
    }

    private Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> m ? m.get(key) : null;
        }
        return value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) { return getInt(path, 0); }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> m ? new YamlConfiguration((Map<String, Object>) m) : null;
    }

    /**
     * The flag is ignored: only this section's own keys come back, unlike Bukkit, which with deep
     * true adds nested keys as dotted paths.
     */
    @Override
    public Set<String> getKeys(boolean deep) { return map.keySet(); }

    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            // Each item becomes text, even a map or null, unlike Bukkit, which keeps only strings
            // and primitive wrappers.
            list.forEach(item -> result.add(String.valueOf(item)));
        }
        return result;
    }

    /** Sets the value at a dotted path, making the sections on the way. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = map;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        }
        // A null value is stored under the key, unlike Bukkit, which removes the key.
        section.put(keys[keys.length - 1], value);
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(map));
    }
}
