// Stand-in for Paper's JavaPlugin.
package org.bukkit.plugin.java;

import dev.dejvokep.boostedyaml.YamlDocument;
import java.io.*;
import java.util.logging.Logger;

/**
 * Config stays null until saveDefaultConfig, unlike Bukkit's lazily loaded getConfig.
 */
public abstract class JavaPlugin {
    public File dataFolder;
    private YamlDocument config;

    public abstract void onEnable();
    public Logger getLogger() { return Logger.getLogger(getClass().getSimpleName()); }
    public YamlDocument getConfig() { return config; }

    public void saveDefaultConfig() {
        try {
            config = YamlDocument.create(new File(dataFolder, "config.yml"), getClass().getResourceAsStream("/config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
