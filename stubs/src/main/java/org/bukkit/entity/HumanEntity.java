/* Stand-in for the server (stubs/): a player's body, with its inventory and open menu. Not the real API. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends InventoryHolder {

    UUID getUniqueId();

    String getName();

    PlayerInventory getInventory();

    /** Opens a menu, first closing the one that is open. */
    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    /** @return The open menu, or the player's own inventory when none is open. */
    InventoryView getOpenInventory();
}
