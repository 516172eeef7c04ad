/* Stand-in for the server (stubs/): a player's own inventory; slot 0 is the hand. Not the real API. */
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory extends Inventory {

    /** Puts each item into the first free slot; @return the items that did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
