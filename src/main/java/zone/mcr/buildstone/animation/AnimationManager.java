/*
 * Keeps the plugin's animations in memory, saves each one as a YAML file in an animations folder
 * under the plugin's data folder, and schedules one repeating AnimationTask per playing animation.
 * Both maps are keyed by the lowercased animation name, so every lookup, start, stop and delete
 * ignores case. loadAll fills the animation map from disk, and startPersistentAnimations then
 * schedules those whose saved running flag is set. start and stop keep the task map and that saved
 * flag in step, and write the file whenever the flag changes, so the set of playing animations
 * survives a reload.
 */
package zone.mcr.buildstone.animation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.block.data.BlockData;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

import zone.mcr.buildstone.Buildstone;

public class AnimationManager {

    private final Buildstone plugin;
    /**
     * Keyed by the lowercased name from inside each file, not the file name; LinkedHashMap keeps
     * the order animations were added for getAnimations and saveAll.
     */
    private final Map<String, Animation> animations = new LinkedHashMap<>();
    /**
     * Live scheduled tasks, keyed like the animation map; an entry here is what isRunning reports,
     * whatever the Animation's own running flag says.
     */
    private final Map<String, AnimationTask> runningTasks = new HashMap<>();
    private final File animationsFolder;

    public AnimationManager(Buildstone plugin) {
        this.plugin = plugin;
        this.animationsFolder = new File(plugin.getDataFolder(), "animations");

        // Created up front so that loadAll and saveAnimation always have a folder to read and
        // write.
        if (!animationsFolder.exists()) {
            animationsFolder.mkdirs();
        }
    }

    public void loadAll() {
        // Clears first, so animations whose files are gone disappear on reload; if two files hold
        // the same name in different case, the one read later replaces the earlier.
        animations.clear();
        File[] files = animationsFolder.listFiles();
        // listFiles returns null when the folder is missing or unreadable, and the map then stays
        // empty.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only regular files ending in .yml, in any case, are read; a file that fails to load
            // comes back null and is skipped.
            if (!file.isFile() || !file.getName().toLowerCase().endsWith(".yml")) {
                continue;
            }
            Animation anim = loadAnimation(file);
            if (anim != null) {
                animations.put(anim.getName().toLowerCase(), anim);
            }
        }
    }

    private Animation loadAnimation(File file) {
        try {
            YamlConfiguration config = YamlConfiguration.loadConfiguration(file);

            String name = config.getString("name");
            String world = config.getString("world");
            // Missing coordinate keys read as 0.
            int minX = config.getInt("min.x");
            int minY = config.getInt("min.y");
            int minZ = config.getInt("min.z");
            int maxX = config.getInt("max.x");
            int maxY = config.getInt("max.y");
            int maxZ = config.getInt("max.z");

            Animation anim = new Animation(name, world, minX, minY, minZ, maxX, maxY, maxZ);
            // When the keys are absent, the animation gets 2 FPS and is not running.
            anim.setFramesPerSecond(config.getInt("fps", 2));
            anim.setRunning(config.getBoolean("running", false));

            ConfigurationSection framesSection = config.getConfigurationSection("frames");
            if (framesSection != null) {
                List<String> keys = new ArrayList<>(framesSection.getKeys(false));
                // Frame keys are sorted as numbers so that frame 10 follows frame 9 rather than
                // frame 1; if either key is not an integer, that pair falls back to plain string
                // order.
                keys.sort((a, b) -> {
                    try {
                        return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
                    } catch (NumberFormatException e) {
                        return a.compareTo(b);
                    }
                });

                for (String key : keys) {
                    List<String> blockStrings = framesSection.getStringList(key);
                    List<FrameBlock> blocks = new ArrayList<>();
                    for (String s : blockStrings) {
                        FrameBlock fb = parseFrameBlock(s);
                        if (fb != null) {
                            blocks.add(fb);
                        }
                    }
                    // A frame whose lines all fail to parse is still added with no blocks, so
                    // frame positions stay in step with the saved keys.
                    anim.addFrame(new Frame(blocks));
                }
            }

            return anim;

        } catch (Exception e) {
            // Any failure while reading the file is logged and gives null, which loadAll skips.
            plugin.getLogger().warning("Failed to load animation " + file.getName() + ": " + e.getMessage());
            return null;
        }
    }

    private FrameBlock parseFrameBlock(String s) {
        try {
            // Format: "x,y,z,<blockdata>"
            // We split on the first 3 commas to avoid splitting blockdata strings
            int firstComma = s.indexOf(',');
            int secondComma = s.indexOf(',', firstComma + 1);
            int thirdComma = s.indexOf(',', secondComma + 1);

            // Fewer than three commas, a non-integer coordinate, or block data Bukkit cannot parse
            // all end in null, so the caller drops only that one block.
            if (thirdComma < 0) {
                return null;
            }

            int x = Integer.parseInt(s.substring(0, firstComma));
            int y = Integer.parseInt(s.substring(firstComma + 1, secondComma));
            int z = Integer.parseInt(s.substring(secondComma + 1, thirdComma));
            // E.g. "1,64,-3,minecraft:oak_stairs[facing=north,half=bottom]" gives x=1, y=64, z=-3
            // and keeps the bracketed commas inside the block data.
            String blockDataString = s.substring(thirdComma + 1);

            BlockData data = Bukkit.createBlockData(blockDataString);
            return new FrameBlock(x, y, z, data);

        } catch (Exception e) {
            plugin.getLogger().warning("Skipping malformed frame block: " + s);
            return null;
        }
    }

    public void saveAnimation(Animation anim) {
        try {
            // The file name is the lowercased animation name, the same one deleteAnimation
            // removes; each save overwrites the whole file.
            File file = new File(animationsFolder, anim.getName().toLowerCase() + ".yml");
            YamlConfiguration config = new YamlConfiguration();

            config.set("name", anim.getName());
            config.set("world", anim.getWorldName());
            config.set("min.x", anim.getMinX());
            config.set("min.y", anim.getMinY());
            config.set("min.z", anim.getMinZ());
            config.set("max.x", anim.getMaxX());
            config.set("max.y", anim.getMaxY());
            config.set("max.z", anim.getMaxZ());
            config.set("fps", anim.getFramesPerSecond());
            config.set("running", anim.isRunning());

            // Frames are written under keys 0, 1, 2… in list order, which the numeric sort in
            // loadAnimation reads back in the same order; each block becomes the x,y,z,blockdata
            // line that parseFrameBlock expects.
            for (int i = 0; i < anim.getFrames().size(); i++) {
                Frame frame = anim.getFrames().get(i);
                List<String> blockStrings = new ArrayList<>(frame.getBlocks().size());
                for (FrameBlock fb : frame.getBlocks()) {
                    blockStrings.add(fb.getX() + "," + fb.getY() + "," + fb.getZ()
                            + "," + fb.getBlockData().getAsString());
                }
                config.set("frames." + i, blockStrings);
            }

            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save animation " + anim.getName() + ": " + e.getMessage());
        }
    }

    public void saveAll() {
        for (Animation anim : animations.values()) {
            saveAnimation(anim);
        }
    }

    public void deleteAnimation(String name) {
        // The live task is cancelled before the entry and file are dropped, so no task keeps
        // applying a removed animation.
        cancelTask(name);
        animations.remove(name.toLowerCase());
        File file = new File(animationsFolder, name.toLowerCase() + ".yml");
        if (file.exists()) {
            file.delete();
        }
    }

    public Animation getAnimation(String name) {
        return animations.get(name.toLowerCase());
    }

    /**
     * Returns the live map, so callers see later loads and registrations and can change it
     * directly.
     */
    public Map<String, Animation> getAnimations() {
        return animations;
    }

    public void registerAnimation(Animation anim) {
        // Replaces any animation with the same name regardless of case and writes it to disk at
        // once.
        animations.put(anim.getName().toLowerCase(), anim);
        saveAnimation(anim);
    }

    public boolean start(String name) {
        Animation anim = getAnimation(name);
        if (anim == null) {
            return false;
        }
        // No task is scheduled for an animation with no frames; the caller gets false, the same as
        // for an unknown name.
        if (anim.getFrames().isEmpty()) {
            return false;
        }

        // Cancelling first makes start also a restart: the editor calls it after a speed change so
        // the new interval applies, and the new task begins again at frame 0.
        cancelTask(name);

        AnimationTask task = new AnimationTask(anim);
        // Runs first with no delay, then once every getIntervalTicks server ticks.
        task.runTaskTimer(plugin, 0L, anim.getIntervalTicks());
        runningTasks.put(name.toLowerCase(), task);

        // The flag is saved only when it changes, so restarts don't rewrite the file.
        if (!anim.isRunning()) {
            anim.setRunning(true);
            saveAnimation(anim);
        }

        return true;
    }

    public boolean stop(String name) {
        Animation anim = getAnimation(name);
        // Returns true if a task was cancelled or the saved running flag was cleared, so an
        // animation that was flagged but not scheduled still reports a change.
        boolean changed = cancelTask(name);
        if (anim != null && anim.isRunning()) {
            anim.setRunning(false);
            saveAnimation(anim);
            changed = true;
        }
        return changed;
    }

    public void stopAll() {
        // Clears and saves each running flag, so unlike cancelAllTasks alone, these animations are
        // not scheduled again by startPersistentAnimations on the next load.
        for (Animation anim : animations.values()) {
            if (anim.isRunning()) {
                anim.setRunning(false);
                saveAnimation(anim);
            }
        }
        cancelAllTasks();
    }

    public boolean isRunning(String name) {
        return runningTasks.containsKey(name.toLowerCase());
    }

    public void cancelAllTasks() {
        // Leaves every animation's running flag as it is, so a later startPersistentAnimations
        // schedules the same set again.
        for (AnimationTask task : runningTasks.values()) {
            try {
                task.cancel();
            } catch (IllegalStateException ignored) {
                // Task was not scheduled; nothing to cancel.
            }
        }
        runningTasks.clear();
    }

    private boolean cancelTask(String name) {
        AnimationTask task = runningTasks.remove(name.toLowerCase());
        if (task != null) {
            try {
                task.cancel();
            } catch (IllegalStateException ignored) {
                // Task was not scheduled; nothing to cancel.
            }
            return true;
        }
        return false;
    }

    /**
     * Counterpart of start for animations flagged running in their files: it schedules each one
     * that has frames, replaces any existing task, skips saving since the flag is already set, and
     * returns how many it scheduled.
     */
    public int startPersistentAnimations() {
        int count = 0;
        for (Animation anim : animations.values()) {
            if (anim.isRunning() && !anim.getFrames().isEmpty()) {
                cancelTask(anim.getName());
                AnimationTask task = new AnimationTask(anim);
                task.runTaskTimer(plugin, 0L, anim.getIntervalTicks());
                runningTasks.put(anim.getName().toLowerCase(), task);
                count++;
            }
        }
        return count;
    }
}
