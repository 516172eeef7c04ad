/* Stand-in for the server (stubs/): hands events to listeners. Not the real API. */
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    /** Each @EventHandler method of the listener gets the events of its parameter's type. */
    void registerEvents(Listener listener, Plugin plugin);
}
