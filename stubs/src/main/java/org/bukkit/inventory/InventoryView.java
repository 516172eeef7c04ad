/* Stand-in for the server (stubs/): what a player has open. Not the real API. */
package org.bukkit.inventory;

public interface InventoryView {

    Inventory getTopInventory();
}
