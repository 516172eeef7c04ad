/* Stand-in for the server (stubs/): what runs a command. Not the real API. */
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
