/* Stand-in for the server (stubs/): a player who may be offline. Not the real API. */
package org.bukkit;

public interface OfflinePlayer {

    /** @return The name of the player, or null if they never joined. */
    String getName();
}
