/* Stand-in for the server (stubs/): marks a class whose @EventHandler methods get events. Not the real API. */
package org.bukkit.event;

public interface Listener {
}
