/*
 * Bukkit plugin entry point that builds the shared managers on enable, connects the /buildstone
 * command and three event listeners to them, and shuts them down on disable. Other classes reach
 * the managers through the getters or the static instance. The per-player map of open editor menus
 * is state shared between the command handlers and the listeners. Animations are loaded during
 * enable, but resuming the persistent ones waits for a scheduled task.
 */
package zone.mcr.buildstone;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.NamespacedKey;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

import zone.mcr.buildstone.animation.AnimationManager;
import zone.mcr.buildstone.editor.EditorListener;
import zone.mcr.buildstone.editor.EditorLockManager;
import zone.mcr.buildstone.editor.EditorMenu;
import zone.mcr.buildstone.editor.RegionHighlightService;
import zone.mcr.buildstone.selection.AnimationSelectionManager;
import zone.mcr.buildstone.selection.PlayerListener;
import zone.mcr.buildstone.selection.SelectionManager;
import zone.mcr.buildstone.selection.WandListener;

public class Buildstone extends JavaPlugin {

    /**
     * Assigned at the start of onEnable, so getInstance returns null before the plugin has been
     * enabled.
     */
    private static Buildstone instance;

    private AnimationManager animationManager;
    private SelectionManager selectionManager;
    private AnimationSelectionManager animationSelectionManager;
    private RegionHighlightService regionHighlightService;
    private EditorLockManager editorLockManager;

    /**
     * Holds at most one editor menu per player UUID; setOpenEditor replaces any previous menu for
     * that player.
     */
    private final Map<UUID, EditorMenu> openEditors = new HashMap<>();
    private NamespacedKey wandKey;

    @Override
    public void onEnable() {
        instance = this;
        // The key is scoped to this plugin's namespace and is exposed through getWandKey.
        wandKey = new NamespacedKey(this, "wand");

        selectionManager = new SelectionManager();
        animationManager = new AnimationManager(this);
        // Loading must come before the resume task below and before the enable log line, which
        // counts the loaded animations.
        animationManager.loadAll();
        regionHighlightService = new RegionHighlightService(this);
        animationSelectionManager = new AnimationSelectionManager(this);
        editorLockManager = new EditorLockManager();

        BuildstoneCommand executor = new BuildstoneCommand(this);
        PluginCommand cmd = getCommand("buildstone");
        // The same object handles both execution and tab completion; this depends on "buildstone"
        // being declared in the plugin description.
        cmd.setExecutor(executor);
        cmd.setTabCompleter(executor);

        getServer().getPluginManager().registerEvents(new WandListener(this), this);
        getServer().getPluginManager().registerEvents(new EditorListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);

        // runTask defers resuming to a later server tick, so persistent animations start only
        // after enabling has finished.
        getServer().getScheduler().runTask(this, () -> {
            int started = animationManager.startPersistentAnimations();
            if (started > 0) {
                getLogger().info("Resumed " + started + " animation(s).");
            }
        });

        getLogger().info("Buildstone enabled with " + animationManager.getAnimations().size() + " animations loaded.");
    }

    @Override
    public void onDisable() {
        // Null checks cover fields that stay unassigned when enabling stopped early; animations
        // are saved before their tasks are cancelled.
        if (animationManager != null) {
            animationManager.saveAll();
            animationManager.cancelAllTasks();
        }
        if (regionHighlightService != null) {
            regionHighlightService.shutdown();
        }
        if (editorLockManager != null) {
            editorLockManager.clearAll();
        }
        openEditors.clear();
    }

    public void setOpenEditor(UUID player, EditorMenu menu) { openEditors.put(player, menu); }

    public EditorMenu getOpenEditor(UUID player) { return openEditors.get(player); }

    public void clearOpenEditor(UUID player) { openEditors.remove(player); }

    public void clearAllOpenEditors() { openEditors.clear(); }

    public static Buildstone getInstance() { return instance; }

    public AnimationManager getAnimationManager() { return animationManager; }

    public SelectionManager getSelectionManager() { return selectionManager; }

    public AnimationSelectionManager getAnimationSelectionManager() { return animationSelectionManager; }

    public RegionHighlightService getRegionHighlightService() { return regionHighlightService; }

    public EditorLockManager getEditorLockManager() { return editorLockManager; }

    public NamespacedKey getWandKey() { return wandKey; }
}
