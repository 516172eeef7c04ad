/*
 * Stand-in for the server (stubs/): a small in-memory server, not a real one. It loads the plug-in
 * as a server does (plugin.yml from the classpath, its main class, the data folder
 * <folder>/plugins/<name>, a logger and the declared commands with their aliases), then calls
 * onEnable. It has the world "world"; players join it, type commands, ask for tab completion,
 * click blocks and menu slots, close menus and quit; its clock ticks on request, running the tasks
 * that are due; stop calls onDisable. Tests and the console drive this same server.
 */
package standin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandinServer implements Server, PluginManager, BukkitScheduler {

    /** Every line the plug-in logs, as it was logged. */
    public final List<String> log = new ArrayList<>();
    private final Map<String, StandinWorld> worlds = new HashMap<>();
    private final Map<UUID, StandinPlayer> online = new LinkedHashMap<>();
    /** The name of every player who ever joined. */
    private final Map<UUID, String> names = new HashMap<>();
    /** The plug-in's commands by name and by alias. */
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Registered> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final StandinSender console = new StandinSender("console", true);
    private final JavaPlugin plugin;
    private long now;

    /** Starts the server in the folder and enables the plug-in. */
    @SuppressWarnings("unchecked")
    public StandinServer(File folder) throws ReflectiveOperationException {
        Bukkit.setServer(this);
        createWorld("world");
        Map<String, Object> description = new Yaml().load(StandinServer.class.getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        Map<String, PluginCommand> declared = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((label, entry) -> {
            PluginCommand command = new PluginCommand();
            declared.put(label, command);
            commands.put(label, command);
            ((List<String>) entry.getOrDefault("aliases", List.of())).forEach(alias -> commands.put(alias, command));
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), logger(name), declared);
        plugin.onEnable();
    }

    /** A logger that prints each line as "[name] LEVEL: message" and keeps it in log. */
    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord line) {
                log.add(line.getMessage());
                System.out.println("[" + name + "] " + line.getLevel() + ": " + line.getMessage());
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        return logger;
    }

    public void stop() {
        plugin.onDisable();
        tasks.clear();
    }

    public StandinSender getConsole() { return console; }

    public StandinWorld createWorld(String name) {
        return worlds.computeIfAbsent(name, n -> new StandinWorld(this, n));
    }

    /** @return The world of that name, or null. */
    public StandinWorld getWorld(String name) { return worlds.get(name); }

    /** The player joins "world" at 0.5 64 0.5; an op holds every permission, any other player none. */
    public StandinPlayer join(String name, boolean op) {
        StandinPlayer player = new StandinPlayer(this, name, op, new Location(getWorld("world"), 0.5, 64, 0.5));
        online.put(player.getUniqueId(), player);
        names.put(player.getUniqueId(), name);
        return player;
    }

    public void quit(StandinPlayer player) {
        callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        online.remove(player.getUniqueId());
    }

    @Override
    public StandinPlayer getPlayer(UUID id) { return online.get(id); }

    /** @return The online player of that name, or null. */
    public StandinPlayer getPlayer(String name) {
        return online.values().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    public List<StandinPlayer> getOnlinePlayers() { return List.copyOf(online.values()); }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        String name = names.get(id);
        return () -> name;
    }

    /** The sender types the command line, given without its slash. */
    public void command(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** @return The completions of the partial command line, given without its slash. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command == null || words.length < 2 ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The player clicks the block with the item in hand; an uncancelled left click breaks it. */
    public void clickBlock(StandinPlayer player, boolean left, int x, int y, int z) {
        Block block = player.getWorld().getBlockAt(x, y, z);
        boolean air = block.getBlockData().equals(StandinBlockData.AIR);
        Action action = left ? (air ? Action.LEFT_CLICK_AIR : Action.LEFT_CLICK_BLOCK)
                : (air ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK);
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, player.getInventory().getItem(0),
                air ? null : block);
        callEvent(event);
        if (action == Action.LEFT_CLICK_BLOCK && !event.isCancelled()) {
            block.setBlockData(StandinBlockData.AIR, true);
        }
    }

    /** The player clicks a raw slot of the open menu; an uncancelled click takes the item out. */
    public void clickMenu(StandinPlayer player, int slot, ClickType click) {
        Inventory top = player.getOpenInventory().getTopInventory();
        InventoryClickEvent event = new InventoryClickEvent(player, top, slot, click);
        callEvent(event);
        if (!event.isCancelled() && slot < top.getSize()) {
            top.setItem(slot, null);
        }
    }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public BukkitScheduler getScheduler() { return this; }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Registered(listener, method));
            }
        }
    }

    /** Hands the event to every @EventHandler method whose parameter's type it has. */
    public void callEvent(Event event) {
        for (Registered handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable task) { return schedule(task, 0, 0); }

    /** Runs the task after delay ticks (at least 1), then every period ticks when period is above 0. */
    public BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, now + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** Advances the clock one tick and runs the tasks that are due. */
    public void tick() {
        now++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.next <= now) {
                task.next += task.period;
                task.cancelled = task.period <= 0;
                task.runnable.run();
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    private record Registered(Listener listener, Method method) {}

    private static class Task implements BukkitTask {

        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() { cancelled = true; }
    }
}
