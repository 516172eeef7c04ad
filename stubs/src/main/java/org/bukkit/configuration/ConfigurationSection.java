/* Stand-in for the server (stubs/): a section of a YAML configuration. Not the real API. */
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {

    /** @return The section's own keys, as strings, in file order. */
    Set<String> getKeys(boolean deep);

    /** @return The list at that path as strings, or an empty list. */
    List<String> getStringList(String path);
}
