/* Stand-in for the server (stubs/): something that happened on the server. Not the real API. */
package org.bukkit.event;

public abstract class Event {
}
