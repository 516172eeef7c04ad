/* Stand-in for the server (stubs/): who types a command, a player or the console. Not the real API. */
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {

    void sendMessage(Component message);

    boolean hasPermission(String name);
}
