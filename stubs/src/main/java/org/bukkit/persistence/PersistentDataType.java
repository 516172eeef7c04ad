/* Stand-in for the server (stubs/): the type of a kept value. Not the real API. */
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {

    PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>() {};
}
