package zone.mcr.buildstone.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

/**
 * Shared helpers for building colored Components with italic decoration
 * disabled.
 */
public final class Texts {

    /**
     * Only static helpers, so the constructor is private to prevent instances.
     */
    private Texts() {}

    /**
     * @param s The text.
     * @return A Component with italic disabled, no color set.
     */
    public static Component plain(String s) {
        // Italic is set to false explicitly, not left unset, because item names and lore render
        // italic by default when the decoration is unset.
        return Component.text(s).decoration(TextDecoration.ITALIC, false);
    }

    /**
     * @param s The text.
     * @return A non-italic white Component.
     */
    public static Component white(String s) {
        // Every colored helper builds on plain so that all of them keep italic off.
        return plain(s).color(NamedTextColor.WHITE);
    }

    /**
     * @param s The text.
     * @return A non-italic yellow Component.
     */
    public static Component yellow(String s) {
        return plain(s).color(NamedTextColor.YELLOW);
    }

    /**
     * @param s The text.
     * @return A non-italic gray Component.
     */
    public static Component gray(String s) {
        return plain(s).color(NamedTextColor.GRAY);
    }

    /**
     * @param s The text.
     * @return A non-italic green Component.
     */
    public static Component green(String s) {
        return plain(s).color(NamedTextColor.GREEN);
    }

    /**
     * @param s The text.
     * @return A non-italic red Component.
     */
    public static Component red(String s) {
        return plain(s).color(NamedTextColor.RED);
    }
}
