/* Stand-in for the server (stubs/): what completes a command's arguments. Not the real API. */
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
