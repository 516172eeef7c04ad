/*
 * Builds and runs a 54-slot chest menu for editing one animation. It shows a header with stats, a
 * paged grid of frames followed by an Add Frame button, page arrows, and speed, start/stop and
 * clear controls. render redraws everything from the animation and the manager's state, so each
 * action first changes the animation or manager, saves, then calls render. handleClick maps the
 * clicked raw slot either to a grid index through page and FRAME_SLOTS or to one of the fixed
 * control slots. The menu is its own InventoryHolder, so the inventory's getHolder returns this
 * object.
 */
package zone.mcr.buildstone.editor;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import zone.mcr.buildstone.Buildstone;
import zone.mcr.buildstone.animation.Animation;
import zone.mcr.buildstone.animation.Frame;
import zone.mcr.buildstone.util.Texts;

public class EditorMenu implements InventoryHolder {

    private static final int SIZE = 54;

    private static final int TITLE_SLOT = 4;
    /**
     * These are the inner seven cells of the second and third nine-slot rows, 14 grid cells per
     * page; grid cell i on page p shows item p*14+i.
     */
    private static final int[] FRAME_SLOTS = {
        10, 11, 12, 13, 14, 15, 16,
        19, 20, 21, 22, 23, 24, 25
    };
    private static final int FRAMES_PER_PAGE = FRAME_SLOTS.length;
    private static final int PREV_PAGE_SLOT = 28;
    private static final int PAGE_INFO_SLOT = 31;
    private static final int NEXT_PAGE_SLOT = 34;
    private static final int SPEED_DISPLAY_SLOT = 46;
    private static final int TOGGLE_SLOT = 49;
    private static final int CLEAR_FRAMES_SLOT = 52;

    private final Buildstone plugin;
    private final Animation animation;
    private final Inventory inventory;
    private int page;

    public EditorMenu(Buildstone plugin, Animation animation) {
        this.plugin = plugin;
        this.animation = animation;

        int frameCount = animation.getFrames().size();
        // The menu opens on the page holding the last frame: e.g. 20 frames gives (20-1)/14 = page
        // 1, and no frames gives page 0; render clamps it later if needed.
        page = frameCount > 0 ? ((frameCount - 1) / FRAMES_PER_PAGE) : 0;

        inventory = Bukkit.createInventory(this, SIZE, Texts.yellow("Editing: " + animation.getName()));
        render();
    }

    public void open(Player p) {
        // Records this menu as the player's open editor before showing the inventory.
        plugin.setOpenEditor(p.getUniqueId(), this);
        p.openInventory(inventory);
    }

    public Animation getAnimation() {
        return animation;
    }

    public void render() {
        // Every slot is reset to a filler pane first, so a control not set below, such as an arrow
        // on the first or last page, shows the pane rather than a stale item.
        ItemStack border = simpleItem(Material.YELLOW_STAINED_GLASS_PANE, Component.empty());
        for (int i = 0; i < SIZE; i++) {
            inventory.setItem(i, border);
        }

        // The status comes from the manager's task map, not from the animation's saved flag.
        boolean running = plugin.getAnimationManager().isRunning(animation.getName());
        int frameCount = animation.getFrames().size();

        // Title header
        ItemStack title = simpleItem(Material.NETHER_STAR, Texts.yellow(animation.getName()));
        ItemMeta titleMeta = title.getItemMeta();
        List<Component> lore = List.of(
                Texts.gray("World: ").append(Texts.white(animation.getWorldName())),
                Texts.gray("Region size: ").append(Texts.white(animation.getVolume() + " blocks")),
                Texts.gray("Frames: ").append(Texts.white(String.valueOf(frameCount))),
                Texts.gray("Speed: ").append(Texts.white(animation.getFramesPerSecond() + " FPS")),
                Texts.gray("Status: ").append(running ? Texts.green("Running") : Texts.red("Stopped"))
        );
        titleMeta.lore(lore);
        title.setItemMeta(titleMeta);
        inventory.setItem(TITLE_SLOT, title);

        // The add button takes one extra grid cell, so frameCount + 1 is rounded up to pages of
        // 14: 13 frames fit on 1 page, but 14 need 2 because the button moves to the second page.
        int totalPages = Math.max(1, (frameCount + 1 + FRAMES_PER_PAGE - 1) / FRAMES_PER_PAGE);
        // Pulls back a page left past the end after frames were deleted or cleared, e.g. page 1
        // with 13 frames left drops to page 0.
        if (page >= totalPages) {
            page = totalPages - 1;
        }
        if (page < 0) {
            page = 0;
        }

        for (int slotIdx = 0; slotIdx < FRAME_SLOTS.length; slotIdx++) {
            int slot = FRAME_SLOTS[slotIdx];
            int itemIdx = page * FRAMES_PER_PAGE + slotIdx;

            // Cells before frameCount show frames, the cell at frameCount shows the add button,
            // and any later cells are emptied.
            if (itemIdx < frameCount) {
                inventory.setItem(slot, buildFrameItem(itemIdx));
            } else if (itemIdx == frameCount) {
                inventory.setItem(slot, buildAddButton());
            } else {
                inventory.setItem(slot, null);
            }
        }

        if (page > 0) {
            inventory.setItem(PREV_PAGE_SLOT, simpleItem(Material.ARROW, Texts.yellow("Previous Page")));
        }
        inventory.setItem(PAGE_INFO_SLOT, simpleItem(Material.BOOK,
                Texts.yellow("Page " + (page + 1) + " / " + totalPages)));
        if (page < totalPages - 1) {
            inventory.setItem(NEXT_PAGE_SLOT, simpleItem(Material.ARROW, Texts.yellow("Next Page")));
        }

        ItemStack speedDisplay = simpleItem(Material.CLOCK,
                Texts.yellow(animation.getFramesPerSecond() + " FPS"));
        ItemMeta speedMeta = speedDisplay.getItemMeta();
        List<Component> speedLore = List.of(
                Texts.gray("Frames per second"),
                Texts.gray("Range: " + Animation.getMinFps() + " to " + Animation.getMaxFps()),
                Texts.gray("Every " + animation.getIntervalTicks() + " server ticks"),
                Component.empty(),
                Texts.white("Left click").append(Texts.gray(": faster +1, Shift +5")),
                Texts.white("Right click").append(Texts.gray(": slower -1, Shift -5"))
        );
        speedMeta.lore(speedLore);
        speedDisplay.setItemMeta(speedMeta);
        inventory.setItem(SPEED_DISPLAY_SLOT, speedDisplay);

        ItemStack toggle;
        if (running) {
            toggle = simpleItem(Material.RED_DYE, Texts.red("Stop"));
            ItemMeta m = toggle.getItemMeta();
            m.lore(List.of(Texts.gray("Click to stop the animation.")));
            toggle.setItemMeta(m);
        } else {
            toggle = simpleItem(Material.LIME_DYE, Texts.green("Start"));
            ItemMeta m = toggle.getItemMeta();
            m.lore(List.of(Texts.gray("Click to start the animation.")));
            toggle.setItemMeta(m);
        }
        inventory.setItem(TOGGLE_SLOT, toggle);

        ItemStack clear = simpleItem(Material.BARRIER, Texts.red("Clear All Frames"));
        ItemMeta clearMeta = clear.getItemMeta();
        List<Component> clearLore = List.of(
                Texts.gray("Removes every frame from"),
                Texts.gray("this animation."),
                Component.empty(),
                Texts.red("Shift-click to confirm.")
        );
        clearMeta.lore(clearLore);
        clear.setItemMeta(clearMeta);
        inventory.setItem(CLEAR_FRAMES_SLOT, clear);
    }

    private ItemStack buildFrameItem(int frameIdx) {
        Frame frame = animation.getFrames().get(frameIdx);
        ItemStack frameItem = simpleItem(Material.PAPER, Texts.yellow("Frame " + (frameIdx + 1)));
        // The stack size mirrors the frame number, capped at the 64-item stack limit.
        frameItem.setAmount(Math.min(64, Math.max(1, frameIdx + 1)));
        ItemMeta meta = frameItem.getItemMeta();
        List<Component> lore = List.of(
                Texts.gray("Blocks: ").append(Texts.white(String.valueOf(frame.size()))),
                Component.empty(),
                Texts.white("Left click").append(Texts.gray(": preview in world")),
                Texts.white("Right click").append(Texts.gray(": delete this frame"))
        );
        meta.lore(lore);
        frameItem.setItemMeta(meta);
        return frameItem;
    }

    private ItemStack buildAddButton() {
        ItemStack addFrame = simpleItem(Material.EMERALD, Texts.green("Add Frame"));
        ItemMeta addMeta = addFrame.getItemMeta();
        addMeta.lore(List.of(
                Texts.gray("Captures the current state"),
                Texts.gray("of the region as a new frame.")
        ));
        addFrame.setItemMeta(addMeta);
        return addFrame;
    }

    public void handleClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player p)) {
            return;
        }

        // Raw slots number the top inventory 0 to 53, so clicks in the player's own inventory
        // match no grid cell or control and do nothing.
        int slot = event.getRawSlot();
        ClickType click = event.getClick();

        int frameCount = animation.getFrames().size();

        for (int slotIdx = 0; slotIdx < FRAME_SLOTS.length; slotIdx++) {
            if (FRAME_SLOTS[slotIdx] != slot) {
                continue;
            }
            // This is the same index mapping render used, so the clicked cell refers to the item
            // it shows.
            int itemIdx = page * FRAMES_PER_PAGE + slotIdx;

            if (itemIdx < frameCount) {
                if (click.isRightClick()) {
                    // Deleting shifts later frames down by one, and the change is saved at once.
                    animation.removeFrame(itemIdx);
                    plugin.getAnimationManager().saveAnimation(animation);
                    p.sendMessage(Texts.white("Deleted frame ")
                            .append(Texts.yellow("#" + (itemIdx + 1)))
                            .append(Texts.white(".")));
                    // A running animation left with no frames is stopped through the manager,
                    // which drops its task and clears its saved running flag.
                    if (animation.getFrames().isEmpty()
                            && plugin.getAnimationManager().isRunning(animation.getName())) {
                        plugin.getAnimationManager().stop(animation.getName());
                    }
                } else if (click.isLeftClick()) {
                    // A preview applies the frame to the world once and does not change the stored
                    // frames.
                    animation.applyFrame(itemIdx);
                    p.sendMessage(Texts.white("Previewing frame ")
                            .append(Texts.yellow("#" + (itemIdx + 1)))
                            .append(Texts.white(".")));
                }
                render();
            } else if (itemIdx == frameCount) {
                // Any click type on the add button captures a frame.
                handleAddFrame(p);
            }
            return;
        }

        switch (slot) {
            case PREV_PAGE_SLOT:
                if (page > 0) {
                    page--;
                    render();
                }
                break;
            case NEXT_PAGE_SLOT: {
                // The page count is worked out as in render, including the add button's cell.
                int totalPages = Math.max(1, (frameCount + 1 + FRAMES_PER_PAGE - 1) / FRAMES_PER_PAGE);
                if (page < totalPages - 1) {
                    page++;
                    render();
                }
                break;
            }
            case TOGGLE_SLOT:
                handleToggle(p);
                break;
            case CLEAR_FRAMES_SLOT:
                handleClear(p, click);
                break;
            case SPEED_DISPLAY_SLOT:
                handleSpeedClick(p, click);
                break;
            default:
                break;
        }
    }

    private void handleAddFrame(Player p) {
        // A capture needs a loaded world; if the capture comes back null, it is dropped with no
        // message.
        if (animation.getWorld() == null) {
            p.sendMessage(Texts.white("World not loaded."));
            return;
        }
        Frame frame = animation.captureFrame();
        if (frame == null) {
            return;
        }
        animation.addFrame(frame);
        plugin.getAnimationManager().saveAnimation(animation);
        p.sendMessage(Texts.white("Added frame ")
                .append(Texts.yellow("#" + animation.getFrames().size()))
                .append(Texts.white(" with " + frame.size() + " blocks.")));
        // Moves to the page holding the add button after the new frame, e.g. 14 frames gives 14/14
        // = page 1, so the player can keep adding.
        page = animation.getFrames().size() / FRAMES_PER_PAGE;
        render();
    }

    private void handleClear(Player p, ClickType click) {
        // A plain click only warns; the shift-click is the confirmation.
        if (!click.isShiftClick()) {
            p.sendMessage(Texts.red("Shift-click to confirm clearing all frames."));
            return;
        }
        // Stops first so no task stays scheduled and flagged running for an animation that is
        // about to have no frames.
        if (plugin.getAnimationManager().isRunning(animation.getName())) {
            plugin.getAnimationManager().stop(animation.getName());
        }
        animation.clearFrames();
        plugin.getAnimationManager().saveAnimation(animation);
        page = 0;
        p.sendMessage(Texts.white("Cleared all frames."));
        render();
    }

    private void handleToggle(Player p) {
        boolean running = plugin.getAnimationManager().isRunning(animation.getName());
        if (running) {
            plugin.getAnimationManager().stop(animation.getName());
            p.sendMessage(Texts.white("Stopped ")
                    .append(Texts.yellow(animation.getName()))
                    .append(Texts.white(".")));
        } else {
            // Starting with no frames is refused here with a message, in line with start's own
            // refusal.
            if (animation.getFrames().isEmpty()) {
                p.sendMessage(Texts.white("Add at least one frame first."));
                return;
            }
            plugin.getAnimationManager().start(animation.getName());
            // After starting, the region highlight service is told to stop for this animation.
            plugin.getRegionHighlightService().stopForAnimation(animation.getName());
            p.sendMessage(Texts.white("Started ")
                    .append(Texts.yellow(animation.getName()))
                    .append(Texts.white(". Will persist across restarts.")));
        }
        render();
    }

    private void handleSpeedClick(Player p, ClickType click) {
        // Shift makes the step five; left click speeds up, right click slows down, and other click
        // types do nothing.
        int magnitude = click.isShiftClick() ? 5 : 1;
        int delta;
        if (click.isLeftClick()) {
            delta = magnitude;
        } else if (click.isRightClick()) {
            delta = -magnitude;
        } else {
            return;
        }
        int newFps = animation.getFramesPerSecond() + delta;
        // The value is clamped to the Animation FPS range; if that leaves it unchanged, e.g. a
        // left click already at the maximum, nothing is saved or redrawn.
        newFps = Math.max(Animation.getMinFps(), Math.min(Animation.getMaxFps(), newFps));
        if (newFps == animation.getFramesPerSecond()) {
            return;
        }
        animation.setFramesPerSecond(newFps);
        plugin.getAnimationManager().saveAnimation(animation);
        // Restart the running task so the new interval takes effect
        if (plugin.getAnimationManager().isRunning(animation.getName())) {
            // start cancels and reschedules, so a running animation picks up the new interval but
            // starts again from frame 0.
            plugin.getAnimationManager().start(animation.getName());
        }
        render();
    }

    /**
     * Makes an item with just a display name, used for the filler and for buttons whose lore is
     * added afterwards.
     */
    private ItemStack simpleItem(Material material, Component name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(name);
        item.setItemMeta(meta);
        return item;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
