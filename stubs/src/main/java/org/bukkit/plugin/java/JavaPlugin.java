/* Stand-in for the server (stubs/): the base of a plug-in's main class. Not the real API. */
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private Map<String, PluginCommand> commands;

    /** Called by the stand-in server as it loads the plug-in, before onEnable. */
    public final void init(Server server, String name, File dataFolder, Logger logger,
            Map<String, PluginCommand> commands) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.logger = logger;
        this.commands = commands;
    }

    public void onEnable() {}

    public void onDisable() {}

    /** @return The command plugin.yml declares under that name, or null. */
    public PluginCommand getCommand(String name) { return commands.get(name); }

    @Override
    public String getName() { return name; }

    @Override
    public Server getServer() { return server; }

    public Logger getLogger() { return logger; }

    public File getDataFolder() { return dataFolder; }
}
