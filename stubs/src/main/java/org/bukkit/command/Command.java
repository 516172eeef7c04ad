/* Stand-in for the server (stubs/): a command that can be typed. Not the real API. */
package org.bukkit.command;

public abstract class Command {
}
