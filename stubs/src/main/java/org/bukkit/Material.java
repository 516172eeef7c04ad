/* Stand-in for the server (stubs/): the item types the plug-in names. Not the real API. */
package org.bukkit;

public enum Material {
    YELLOW_STAINED_GLASS_PANE, NETHER_STAR, ARROW, BOOK, CLOCK, RED_DYE, LIME_DYE, BARRIER, PAPER,
    EMERALD, BLAZE_ROD
}
