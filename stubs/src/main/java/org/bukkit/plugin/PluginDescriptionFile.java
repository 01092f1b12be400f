// Stand-in for the Paper server's API.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {

    private final Map<String, Object> yml;

    /**
     * No fields are checked here, while Bukkit rejects a plugin.yml that lacks name, version or
     * main.
     */
    public PluginDescriptionFile(InputStream pluginYml) {
        yml = new Yaml().load(pluginYml);
    }

    public String getName() {
        return (String) yml.get("name");
    }

    public String getVersion() {
        return (String) yml.get("version");
    }

    public String getMain() {
        return (String) yml.get("main");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getCommands() {
        return (Map<String, Object>) yml.get("commands");
    }
}
