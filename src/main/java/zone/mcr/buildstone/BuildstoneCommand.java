/*
 * Parses the /buildstone subcommands and their tab completion, sending each subcommand to a
 * handler that checks the sender type and arguments before driving the plugin's managers. The
 * "buildstone.use" permission gates both execution and completion. The create, edit, redefine and
 * delete handlers keep the editor locks, each player's selected animation, region highlights and
 * the plugin's open-editor map in step. Every handler returns true, so Bukkit never prints the
 * command's usage text.
 */
package zone.mcr.buildstone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import zone.mcr.buildstone.animation.Animation;
import zone.mcr.buildstone.editor.EditorMenu;
import zone.mcr.buildstone.selection.Selection;
import zone.mcr.buildstone.selection.WandListener;
import zone.mcr.buildstone.util.Texts;

public class BuildstoneCommand implements CommandExecutor, TabCompleter {

    /**
     * First-argument completions are drawn from this list and keep its order.
     */
    private static final List<String> SUBCOMMANDS = List.of(
            "wand", "create", "select", "edit", "redefine", "border", "list", "delete", "reload", "help"
    );
    /**
     * Accepts 1 to 32 characters drawn from letters, digits, underscore and dash; for example
     * "door_2-a" matches, while "my door" and a 33-character name do not.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^[a-zA-Z0-9_-]{1,32}$");

    private final Buildstone plugin;

    public BuildstoneCommand(Buildstone plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("buildstone.use")) {
            sender.sendMessage(Texts.white("You do not have permission."));
            return true;
        }

        // A bare /bs, or "help" in any case, prints the help list.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing lets "/bs LIST" reach the same handler as "/bs list".
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "wand" -> { return handleWand(sender); }
            case "create" -> { return handleCreate(sender, args); }
            case "select" -> { return handleSelect(sender, args); }
            case "edit" -> { return handleEdit(sender, args); }
            case "redefine" -> { return handleRedefine(sender, args); }
            case "border" -> { return handleBorder(sender); }
            case "list" -> { return handleList(sender); }
            case "delete" -> { return handleDelete(sender, args); }
            case "reload" -> { return handleReload(sender); }
            // Unknown subcommands fall back to the help list rather than to an error.
            default -> {
                sendHelp(sender);
                return true;
            }
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission("buildstone.use")) return Collections.emptyList();
        if (args.length == 1) return filterPrefix(SUBCOMMANDS, args[0]);
        if (args.length == 2) {
            String sub = args[0].toLowerCase();
            // These four subcommands take an animation name as their second argument, so they
            // complete with the registered names.
            if (sub.equals("select") || sub.equals("edit") || sub.equals("delete") || sub.equals("redefine")) {
                List<String> names = new ArrayList<>();
                for (Animation a : plugin.getAnimationManager().getAnimations().values()) {
                    names.add(a.getName());
                }
                return filterPrefix(names, args[1]);
            }
        }
        // Only redefine has a third argument, and its sole completion is the "confirm" keyword.
        if (args.length == 3 && args[0].equalsIgnoreCase("redefine")) {
            return filterPrefix(List.of("confirm"), args[2]);
        }
        return Collections.emptyList();
    }

    /**
     * Matches prefixes case-insensitively but returns the options in their original casing; an
     * empty prefix keeps every option.
     */
    private List<String> filterPrefix(List<String> options, String prefix) {
        String lower = prefix.toLowerCase();
        List<String> result = new ArrayList<>();
        for (String s : options) {
            if (s.toLowerCase().startsWith(lower)) result.add(s);
        }
        return result;
    }

    private boolean handleWand(CommandSender sender) {
        if (sender instanceof Player p) {
            p.getInventory().addItem(WandListener.createWand(plugin));
            p.sendMessage(Texts.white("Buildstone wand given. Left click for pos 1, right click for pos 2."));
        } else {
            sender.sendMessage(Texts.white("Players only."));
        }
        return true;
    }

    private boolean handleCreate(CommandSender sender, String[] args) {
        if (!(sender instanceof Player p)) {
            sender.sendMessage(Texts.white("Players only."));
            return true;
        }
        // Creating needs both a name argument and a complete wand selection; the name is only
        // validated after the selection check passes.
        if (args.length < 2) {
            p.sendMessage(Texts.white("Usage: /bs create <name>"));
            return true;
        }
        Selection sel = plugin.getSelectionManager().getSelection(p);
        if (!sel.isComplete()) {
            p.sendMessage(Texts.white("You must set both positions first with the wand."));
            return true;
        }
        String name = args[1];
        if (!isValidName(name)) {
            p.sendMessage(Texts.white("Names must be 1-32 characters and only letters, numbers, underscores, or dashes."));
            return true;
        }
        if (plugin.getAnimationManager().getAnimation(name) != null) {
            p.sendMessage(Texts.white("An animation with that name already exists."));
            return true;
        }
        // The selection's min and max corners are reduced to block coordinates for the new
        // animation's bounds.
        Location min = sel.getMin();
        Location max = sel.getMax();
        Animation anim = new Animation(name, sel.getWorld().getName(),
                min.getBlockX(), min.getBlockY(), min.getBlockZ(),
                max.getBlockX(), max.getBlockY(), max.getBlockZ());
        plugin.getAnimationManager().registerAnimation(anim);
        plugin.getAnimationSelectionManager().select(p, name);
        // The creator takes the editor lock right away, so the editor opened below is held by
        // them.
        plugin.getEditorLockManager().tryAcquire(name, p.getUniqueId());
        p.sendMessage(Texts.white("Created and selected animation ")
                .append(Texts.yellow(name))
                .append(Texts.white(" with " + anim.getVolume() + " blocks. Opening editor...")));
        new EditorMenu(plugin, anim).open(p);
        return true;
    }

    private boolean handleSelect(CommandSender sender, String[] args) {
        if (!(sender instanceof Player p)) {
            sender.sendMessage(Texts.white("Players only."));
            return true;
        }
        if (args.length < 2) {
            p.sendMessage(Texts.white("Usage: /bs select <name>"));
            return true;
        }
        // The stored name from the animation, not args[1], is recorded as the selection, so later
        // lookups use the animation's own spelling.
        Animation anim = plugin.getAnimationManager().getAnimation(args[1]);
        if (anim == null) {
            p.sendMessage(Texts.white("Animation not found: " + args[1]));
            return true;
        }
        plugin.getAnimationSelectionManager().select(p, anim.getName());
        p.sendMessage(Texts.white("Selected animation ")
                .append(Texts.yellow(anim.getName()))
                .append(Texts.white(". Use /bs edit to open the editor.")));
        return true;
    }

    private boolean handleEdit(CommandSender sender, String[] args) {
        if (!(sender instanceof Player p)) {
            sender.sendMessage(Texts.white("Players only."));
            return true;
        }
        Animation anim;
        // With a name argument the named animation is edited; without one the player's current
        // selection is used.
        boolean explicitName = args.length >= 2;
        if (explicitName) {
            anim = plugin.getAnimationManager().getAnimation(args[1]);
            if (anim == null) {
                p.sendMessage(Texts.white("Animation not found: " + args[1]));
                return true;
            }
        } else {
            String selectedName = plugin.getAnimationSelectionManager().getSelected(p);
            if (selectedName == null) {
                p.sendMessage(Texts.white("Please select an animation first with /bs select <name>."));
                return true;
            }
            anim = plugin.getAnimationManager().getAnimation(selectedName);
            // A selection that points at a removed animation is cleared, so the next bare /bs edit
            // reports "no selection" instead.
            if (anim == null) {
                plugin.getAnimationSelectionManager().clear(p);
                p.sendMessage(Texts.white("Your selected animation no longer exists. Please select another."));
                return true;
            }
        }
        // The lock must be taken before the menu opens. If another player holds it, their name is
        // reported, with a generic fallback when no name is known.
        if (!plugin.getEditorLockManager().tryAcquire(anim.getName(), p.getUniqueId())) {
            String holder = plugin.getEditorLockManager().getHolderName(anim.getName());
            p.sendMessage(Texts.white("This animation is currently being edited by ")
                    .append(Texts.yellow(holder != null ? holder : "another player"))
                    .append(Texts.white(".")));
            return true;
        }
        // An explicit name also becomes the player's selection; editing the existing selection
        // shows its region border instead.
        if (explicitName) {
            plugin.getAnimationSelectionManager().select(p, anim.getName());
        } else {
            plugin.getRegionHighlightService().show(p, anim);
        }
        new EditorMenu(plugin, anim).open(p);
        return true;
    }

    private boolean handleRedefine(CommandSender sender, String[] args) {
        if (!(sender instanceof Player p)) {
            sender.sendMessage(Texts.white("Players only."));
            return true;
        }
        if (args.length < 2) {
            p.sendMessage(Texts.white("Usage: /bs redefine <name> [confirm]"));
            return true;
        }
        String name = args[1];
        Animation anim = plugin.getAnimationManager().getAnimation(name);
        if (anim == null) {
            p.sendMessage(Texts.white("Animation not found: " + name));
            return true;
        }
        Selection sel = plugin.getSelectionManager().getSelection(p);
        if (!sel.isComplete()) {
            p.sendMessage(Texts.white("You must set both positions first with the wand."));
            return true;
        }
        // Only a lock held by a different player who is currently online blocks the redefine; a
        // lock left by an offline player is ignored.
        UUID holder = plugin.getEditorLockManager().getHolder(name);
        if (holder != null && !holder.equals(p.getUniqueId()) && Bukkit.getPlayer(holder) != null) {
            String holderName = plugin.getEditorLockManager().getHolderName(name);
            p.sendMessage(Texts.white("Cannot redefine: ")
                    .append(Texts.yellow(holderName != null ? holderName : "another player"))
                    .append(Texts.white(" is currently editing this animation.")));
            return true;
        }
        Location min = sel.getMin();
        Location max = sel.getMax();
        String newWorld = sel.getWorld().getName();
        int newMinX = min.getBlockX(), newMinY = min.getBlockY(), newMinZ = min.getBlockZ();
        int newMaxX = max.getBlockX(), newMaxY = max.getBlockY(), newMaxZ = max.getBlockZ();

        // Compares each axis's extent, not its position, so a move keeps the frames. For example,
        // an old X range of 0..4 and a new range of 10..14 both have extent 4, so no size change
        // is detected.
        boolean sizeChanged = (newMaxX - newMinX) != (anim.getMaxX() - anim.getMinX())
                || (newMaxY - newMinY) != (anim.getMaxY() - anim.getMinY())
                || (newMaxZ - newMinZ) != (anim.getMaxZ() - anim.getMinZ());
        // World names compare case-insensitively, and the result only affects the wording of the
        // final message.
        boolean worldChanged = !newWorld.equalsIgnoreCase(anim.getWorldName());
        // Frames are cleared only when the size changes and frames exist; an empty animation is
        // resized without asking.
        boolean willClearFrames = sizeChanged && !anim.getFrames().isEmpty();

        // The "confirm" argument is needed only when frames would be lost; otherwise the redefine
        // proceeds at once.
        boolean confirmed = args.length >= 3 && args[2].equalsIgnoreCase("confirm");
        if (willClearFrames && !confirmed) {
            p.sendMessage(Texts.white("New region size differs. This will clear all ")
                    .append(Texts.yellow(String.valueOf(anim.getFrames().size())))
                    .append(Texts.white(" existing frames.")));
            p.sendMessage(Texts.white("Run ")
                    .append(Texts.yellow("/bs redefine " + name + " confirm"))
                    .append(Texts.white(" to proceed.")));
            return true;
        }

        // A running animation is stopped before its bounds change.
        if (plugin.getAnimationManager().isRunning(name)) {
            plugin.getAnimationManager().stop(name);
        }
        // The region is replaced first, then frames are cleared if needed, and the result is
        // saved.
        anim.redefine(newWorld, newMinX, newMinY, newMinZ, newMaxX, newMaxY, newMaxZ);
        if (willClearFrames) {
            anim.clearFrames();
        }
        plugin.getAnimationManager().saveAnimation(anim);
        // Highlights of this animation are stopped for every viewer before the new bounds are
        // shown to this player.
        plugin.getRegionHighlightService().stopForAnimation(name);
        plugin.getRegionHighlightService().show(p, anim);

        EditorMenu open = plugin.getOpenEditor(p.getUniqueId());
        // Re-renders only when the player's open editor holds this same Animation object, compared
        // by reference.
        if (open != null && open.getAnimation() == anim) {
            open.render();
        }

        // For a moved region with frames cleared this yields text such as " to N blocks in world2
        // (frames cleared).", where N comes from getVolume.
        String suffix = " to " + anim.getVolume() + " blocks"
                + (worldChanged ? " in " + newWorld : "")
                + (willClearFrames ? " (frames cleared)." : ".");
        p.sendMessage(Texts.white("Redefined ")
                .append(Texts.yellow(name))
                .append(Texts.white(suffix)));
        return true;
    }

    private boolean handleBorder(CommandSender sender) {
        if (!(sender instanceof Player p)) {
            sender.sendMessage(Texts.white("Players only."));
            return true;
        }
        String selectedName = plugin.getAnimationSelectionManager().getSelected(p);
        if (selectedName == null) {
            p.sendMessage(Texts.white("Please select an animation first with /bs select <name>."));
            return true;
        }
        // A stale selection is cleared, the same way as in handleEdit.
        Animation anim = plugin.getAnimationManager().getAnimation(selectedName);
        if (anim == null) {
            plugin.getAnimationSelectionManager().clear(p);
            p.sendMessage(Texts.white("Your selected animation no longer exists. Please select another."));
            return true;
        }
        plugin.getRegionHighlightService().show(p, anim);
        p.sendMessage(Texts.white("Showing border of ")
                .append(Texts.yellow(anim.getName()))
                .append(Texts.white(" for 10 seconds.")));
        return true;
    }

    /**
     * Console senders may list animations too; they just get no selection marker.
     */
    private boolean handleList(CommandSender sender) {
        if (plugin.getAnimationManager().getAnimations().isEmpty()) {
            sender.sendMessage(Texts.white("No animations defined."));
            return true;
        }
        // Console senders get a null selection; equalsIgnoreCase(null) is false, so no entry is
        // starred for them.
        String selectedName = (sender instanceof Player pl) ? plugin.getAnimationSelectionManager().getSelected(pl) : null;
        sender.sendMessage(Texts.yellow("Buildstone Animations:"));
        for (Animation a : plugin.getAnimationManager().getAnimations().values()) {
            // The "[running]" tag and the frame and FPS figures are read fresh from each animation
            // as it is listed.
            String tag = plugin.getAnimationManager().isRunning(a.getName()) ? " [running]" : "";
            String marker = (a.getName().equalsIgnoreCase(selectedName)) ? "* " : " - ";
            sender.sendMessage(Texts.white(marker)
                    .append(Texts.yellow(a.getName()))
                    .append(Texts.white(" (" + a.getFrames().size() + " frames, " + a.getFramesPerSecond() + " FPS)" + tag)));
        }
        return true;
    }

    /**
     * Deleting has no player-only check, so the console can delete animations.
     */
    private boolean handleDelete(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(Texts.white("Usage: /bs delete <name>"));
            return true;
        }
        Animation anim = plugin.getAnimationManager().getAnimation(args[1]);
        if (anim == null) {
            sender.sendMessage(Texts.white("Animation not found: " + args[1]));
            return true;
        }
        // For the console, self is null, so any lock held by an online player blocks the delete.
        UUID holder = plugin.getEditorLockManager().getHolder(args[1]);
        UUID self = (sender instanceof Player pl) ? pl.getUniqueId() : null;
        if (holder != null && !holder.equals(self) && Bukkit.getPlayer(holder) != null) {
            String holderName = plugin.getEditorLockManager().getHolderName(args[1]);
            sender.sendMessage(Texts.white("Cannot delete: ")
                    .append(Texts.yellow(holderName != null ? holderName : "another player"))
                    .append(Texts.white(" is currently editing this animation.")));
            return true;
        }
        // The animation is removed first, then its lock, every player's selection of it, and its
        // highlights are cleared, so none of them refer to a missing animation.
        plugin.getAnimationManager().deleteAnimation(args[1]);
        plugin.getEditorLockManager().clearAnimation(args[1]);
        plugin.getAnimationSelectionManager().clearAllMatching(args[1]);
        plugin.getRegionHighlightService().stopForAnimation(args[1]);
        // Every online player whose open editor shows this animation, matched by name regardless
        // of case, is dropped from the map and has their inventory closed.
        for (Player online : Bukkit.getOnlinePlayers()) {
            EditorMenu m = plugin.getOpenEditor(online.getUniqueId());
            if (m != null && m.getAnimation().getName().equalsIgnoreCase(args[1])) {
                plugin.clearOpenEditor(online.getUniqueId());
                online.closeInventory();
            }
        }
        sender.sendMessage(Texts.white("Deleted animation ")
                .append(Texts.yellow(args[1]))
                .append(Texts.white(".")));
        return true;
    }

    private boolean handleReload(CommandSender sender) {
        for (Player online : Bukkit.getOnlinePlayers()) {
            // Editor inventories are found by their holder type, closed, and then the map and
            // every lock are reset, so no menu outlives the reload.
            if (online.getOpenInventory().getTopInventory().getHolder() instanceof EditorMenu) {
                online.closeInventory();
            }
        }
        plugin.clearAllOpenEditors();
        plugin.getEditorLockManager().clearAll();
        // Running tasks are cancelled before animations are reloaded from disk, and persistent
        // ones are then resumed; the reply reports how many resumed.
        plugin.getAnimationManager().cancelAllTasks();
        plugin.getAnimationManager().loadAll();
        int started = plugin.getAnimationManager().startPersistentAnimations();
        sender.sendMessage(Texts.white("Reloaded animations from disk. Resumed " + started + "."));
        return true;
    }

    /**
     * A null name fails, and matches() requires the whole string to fit the pattern.
     */
    private boolean isValidName(String name) {
        return name != null && NAME_PATTERN.matcher(name).matches();
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(Texts.yellow("Buildstone Commands:"));
        sendCmdHelp(sender, "/bs wand", "get the selection wand");
        sendCmdHelp(sender, "/bs create <name>", "create animation from your region (auto selects)");
        sendCmdHelp(sender, "/bs select <name>", "select an animation to edit");
        sendCmdHelp(sender, "/bs edit", "open the editor for the selected animation");
        sendCmdHelp(sender, "/bs redefine <name>", "redefine the region using your current selection");
        sendCmdHelp(sender, "/bs border", "show the selected animation border for 10s");
        sendCmdHelp(sender, "/bs list", "list all animations");
        sendCmdHelp(sender, "/bs delete <name>", "delete an animation");
        sendCmdHelp(sender, "/bs reload", "reload animations from disk");
    }

    /**
     * Each help line shows the command in yellow, followed by a white colon and its description.
     */
    private void sendCmdHelp(CommandSender sender, String cmd, String desc) {
        sender.sendMessage(Component.empty()
                .append(Texts.yellow(cmd))
                .append(Texts.white(": " + desc)));
    }
}
