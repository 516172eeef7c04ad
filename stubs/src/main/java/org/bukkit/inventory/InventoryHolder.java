/* Stand-in for the server (stubs/): what an inventory belongs to. Not the real API. */
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
