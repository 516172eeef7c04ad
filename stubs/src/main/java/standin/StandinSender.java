/*
 * Stand-in for the server (stubs/): who receives messages, the console or a player. Each message
 * is kept as plain text and printed at once as "[name] text". The console and an op hold every
 * permission, any other player none.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;

public class StandinSender implements CommandSender {

    /** Every message received, as plain text. */
    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final boolean op;

    public StandinSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public static String plain(Component text) {
        return PlainTextComponentSerializer.plainText().serialize(text);
    }

    public String getName() { return name; }

    @Override
    public void sendMessage(Component message) {
        String text = plain(message);
        messages.add(text);
        System.out.println("[" + name + "] " + text);
    }

    @Override
    public boolean hasPermission(String permission) { return op; }
}
