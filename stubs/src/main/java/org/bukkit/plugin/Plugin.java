/* Stand-in for the server (stubs/): a loaded plug-in. Not the real API. */
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {

    String getName();

    Server getServer();
}
