/*
 * Stand-in for the server (stubs/): the stand-in server's console. It starts the server in a
 * folder (run/ when none is given), runs one action a line from standard input until "stop" or the
 * end of input, then stops the server. A line that is not understood prints why.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Console {

    private final StandinServer server;

    public Console(StandinServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File(args.length > 0 ? args[0] : "run"));
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.strip().equals("stop"); line = in.readLine()) {
            try {
                String shown = console.run(line.stripLeading());
                if (!shown.isEmpty()) {
                    System.out.println(shown);
                }
            } catch (RuntimeException e) {
                System.out.println("Cannot run \"" + line + "\": " + e);
            }
        }
        server.stop();
    }

    /**
     * Runs one line, e.g. "join Alice op", "Alice /bs create door", "Alice tab /bs se",
     * "Alice left 1 64 2", "Alice click 49 shift_left", "set 1 64 2 minecraft:stone", "tick 20".
     *
     * @return What the line prints, or "".
     * @throws RuntimeException when the line is not understood.
     */
    public String run(String line) {
        String[] words = line.split(" ");
        if (line.isBlank()) {
            return "";
        }
        if (line.startsWith("/")) {
            server.command(server.getConsole(), line.substring(1));
            return "";
        }
        switch (words[0]) {
            case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
            case "world" -> server.createWorld(words[1]);
            case "set" -> block(words, 5).setBlockData(StandinBlockData.parse(words[4]), false);
            case "get" -> { return block(words, 4).getBlockData().getAsString(); }
            case "tick" -> { return tick(words.length > 1 ? Integer.parseInt(words[1]) : 1); }
            default -> { return playerAction(words, line); }
        }
        return "";
    }

    private String playerAction(String[] words, String line) {
        StandinPlayer player = server.getPlayer(words[0]);
        if (player == null) {
            throw new IllegalArgumentException("no such action or online player: " + words[0]);
        }
        String rest = line.substring(words[0].length() + 1);
        if (rest.startsWith("/")) {
            server.command(player, rest.substring(1));
            return "";
        }
        switch (words[1]) {
            case "tab" -> { return server.tabComplete(player, rest.substring("tab /".length())).toString(); }
            case "left", "right" -> server.clickBlock(player, words[1].equals("left"),
                    Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
            case "click" -> server.clickMenu(player, Integer.parseInt(words[2]),
                    words.length > 3 ? ClickType.valueOf(words[3].toUpperCase()) : ClickType.LEFT);
            case "inv" -> { return menu(player); }
            case "close" -> player.closeInventory();
            case "tp" -> player.teleport(new Location(world(words.length > 5 ? words[5] : "world"),
                    Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
            case "quit" -> server.quit(player);
            default -> throw new IllegalArgumentException("no such player action: " + words[1]);
        }
        return "";
    }

    private StandinWorld world(String name) {
        StandinWorld world = server.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no such world: " + name);
        }
        return world;
    }

    /** The block at words 1 to 3, in the world named at worldIndex or in "world". */
    private Block block(String[] words, int worldIndex) {
        return world(words.length > worldIndex ? words[worldIndex] : "world")
                .getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    /** The open menu's title, then a line for each slot that holds an item. */
    private String menu(StandinPlayer player) {
        StandinInventory top = (StandinInventory) player.getOpenInventory().getTopInventory();
        StringJoiner out = new StringJoiner("\n");
        out.add(top.getTitle() == null ? "(no menu open; own inventory)" : StandinSender.plain(top.getTitle()));
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                StringBuilder row = new StringBuilder(slot + " " + item.getType() + " x" + item.getAmount());
                if (meta.displayName() != null) {
                    row.append(' ').append(StandinSender.plain(meta.displayName()));
                }
                if (meta.lore() != null) {
                    meta.lore().forEach(lore -> row.append(" | ").append(StandinSender.plain(lore)));
                }
                out.add(row);
            }
        }
        return out.toString();
    }

    /** Advances the clock; @return for each player shown particles meanwhile, their count, type and box. */
    private String tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
        StringJoiner out = new StringJoiner("\n");
        for (StandinPlayer player : server.getOnlinePlayers()) {
            String shown = player.takeParticles();
            if (!shown.isEmpty()) {
                out.add("[" + player.getName() + "] particles: " + shown);
            }
        }
        return out.toString();
    }
}
