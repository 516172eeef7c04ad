/*
 * Stand-in for the server (stubs/): block data kept as its full text, such as
 * "minecraft:oak_stairs[facing=north,half=bottom]"; two with the same text are equal.
 */
package standin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.block.data.BlockData;

public record StandinBlockData(String text) implements BlockData {

    public static final StandinBlockData AIR = new StandinBlockData("minecraft:air");

    /** A lower-case id, its namespace optional, then optionally a bracketed key=value list. */
    private static final Pattern FORMAT = Pattern.compile(
            "([a-z0-9_.-]+:)?[a-z0-9_./-]+(\\[[a-z0-9_]+=[a-z0-9_]+(,[a-z0-9_]+=[a-z0-9_]+)*\\])?");

    /** @throws IllegalArgumentException when the text is not block data. */
    public static StandinBlockData parse(String text) {
        Matcher m = FORMAT.matcher(text);
        if (!m.matches()) {
            throw new IllegalArgumentException("Could not parse data: " + text);
        }
        return new StandinBlockData(m.group(1) == null ? "minecraft:" + text : text);
    }

    @Override
    public String getAsString() { return text; }
}
