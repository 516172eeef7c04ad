/* Stand-in for the server (stubs/): an event whose usual outcome can be cancelled. Not the real API. */
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
