/* Stand-in for the server (stubs/): values a plug-in keeps on an item. Not the real API. */
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {

    <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);

    /** @return True when a value of that type is kept under the key. */
    <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type);
}
