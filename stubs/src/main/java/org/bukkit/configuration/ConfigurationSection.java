// Stand-in for the Paper server's API.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    protected final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String key) {
        return values.get(key) instanceof Map<?, ?> map ? new ConfigurationSection((Map<String, Object>) map) : null;
    }

    /**
     * The deep flag is ignored and only top-level keys come back, while Bukkit with deep true also
     * lists nested paths.
     */
    public Set<String> getKeys(boolean deep) {
        return values.keySet();
    }

    public int getInt(String key, int def) {
        return (int) getDouble(key, def);
    }

    public double getDouble(String key, double def) {
        return values.get(key) instanceof Number n ? n.doubleValue() : def;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = values;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        }
        section.put(keys[keys.length - 1], value);
    }
}
