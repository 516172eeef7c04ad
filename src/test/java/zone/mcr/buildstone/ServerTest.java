package zone.mcr.buildstone;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.StandinServer;

/**
 * Starts the stand-in server in a fresh folder, so the plug-in loads from plugin.yml as on a real
 * start, and drives it with the console's lines, as a player would.
 */
abstract class ServerTest {

    @TempDir
    File folder;
    StandinServer server;
    Console console;

    /** Starts the server and ticks once, so what onEnable deferred has run before anyone joins. */
    @BeforeEach
    void startServer() throws ReflectiveOperationException {
        server = new StandinServer(folder);
        console = new Console(server);
        server.tick();
    }

    /** @return What the last line printed. */
    String run(String... lines) {
        String shown = "";
        for (String line : lines) {
            shown = console.run(line);
        }
        return shown;
    }

    /** Alice, an op, selects 0 64 0 to 1 65 1 with the wand, stone at 0 64 0, and creates "door". */
    void createDoor() {
        run("join Alice op", "Alice /bs wand", "set 0 64 0 minecraft:stone", "set 1 65 1 minecraft:glass",
                "Alice left 0 64 0", "Alice right 1 65 1", "Alice /bs create door");
    }

    /** @return The last message the player or "console" received. */
    String told(String name) {
        List<String> messages = name.equals("console") ? server.getConsole().messages : server.getPlayer(name).messages;
        return messages.get(messages.size() - 1);
    }

    File file(String name) {
        return new File(folder, "plugins/Buildstone/animations/" + name + ".yml");
    }

    String read(String name) throws IOException {
        return Files.readString(file(name).toPath());
    }
}
