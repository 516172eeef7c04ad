/* Stand-in for the server (stubs/): an item's name, lore and data. Not the real API. */
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta {

    void displayName(Component name);

    Component displayName();

    void lore(List<? extends Component> lore);

    List<Component> lore();

    PersistentDataContainer getPersistentDataContainer();
}
