/*
 * Each test drives a fresh server through ServerTest's console lines and checks the result in four
 * ways: the last message a player or the console got, block ids read back with get, the rendered
 * inventory from inv, and the saved YAML file. Most tests start from createDoor, which leaves
 * Alice with door selected and its editor open, and so holding its edit lock. Menu clicks name raw
 * slot numbers: a cell of CELLS picks a frame, and in these tests 46 is the speed clock, 49 the
 * start and stop button and 52 the clear button.
 */
package zone.mcr.buildstone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Console;
import standin.StandinServer;

/**
 * One test for each job of shared/jobs.md, run from its start: a typed command, a block or menu
 * click, or the server starting and stopping.
 */
class JobsTest extends ServerTest {

    /** The editor's grid cells, where the Add Frame button stands after the last frame. */
    private static final int[] CELLS = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25};

    @Test
    void job01_startAndStopKeepFramesSpeedAndRunning() throws Exception {
        // Slot 10 adds a frame while none exist, 46 raises the speed from 2 to 3 FPS, and 49
        // starts playback, so running, frames and speed all have a value to survive the restart.
        createDoor();
        run("Alice click 10", "Alice click 46", "Alice click 49");
        server.stop();
        // A new server on the same folder stands for a restart, so the plugin must load everything
        // back from the animations files.
        server = new StandinServer(folder);
        console = new Console(server);
        assertEquals(List.of("Buildstone enabled with 1 animations loaded."), server.log);
        run("join Bob op", "tick", "tick");
        // Log index 1 only holds once a player is online and two ticks have passed; playback
        // resumes after start-up rather than inside onEnable.
        assertEquals("Resumed 1 animation(s).", server.log.get(1));
        // The saved frame was captured with stone at 0 64 0, so seeing stone shows that the
        // resumed playback applied it.
        assertEquals("minecraft:stone", run("get 0 64 0"));
        run("/bs list");
        assertEquals(" - door (1 frames, 3 FPS) [running]", told("console"));
    }

    @Test
    void job02_helpAndPermission() {
        run("join Alice op", "join Carol", "Alice /bs", "Alice /bs help", "Alice /bs frobnicate");
        // The count of 30 covers every line sent for the three commands together, so an unknown
        // subcommand prints help too.
        assertEquals(30, server.getPlayer("Alice").messages.size());
        assertEquals("/bs reload: reload animations from disk", told("Alice"));
        run("Carol /bs list");
        assertEquals("You do not have permission.", told("Carol"));
        // A player without permission gets no completions at all, not even the subcommand names.
        assertEquals("[]", run("Carol tab /bs "));
    }

    @Test
    void job03_wand() {
        run("join Alice op", "Alice /bs wand", "/bs wand");
        // The wand lands in slot 0 and is named through its display name.
        assertTrue(run("Alice inv").contains("\n0 BLAZE_ROD x1 Buildstone Wand"));
        assertEquals("Players only.", told("console"));
    }

    @Test
    void job04_wandClicksSetPositionsAndKeepTheBlock() {
        run("join Alice op", "Alice /bs wand", "set 3 64 -2 minecraft:stone", "Alice left 3 64 -2");
        assertEquals("Position 1 set to 3, 64, -2.", told("Alice"));
        run("Alice right 3 64 -2");
        assertEquals("Position 2 set to 3, 64, -2.", told("Alice"));
        // WandListener cancels the click, so the stone block is neither broken nor used.
        assertEquals("minecraft:stone", run("get 3 64 -2"));
    }

    @Test
    void job05_create() {
        createDoor();
        // The region from 0 64 0 to 1 65 1 spans 2 x 2 x 2 = 8 blocks, as getVolume counts it.
        assertEquals("Created and selected animation door with 8 blocks. Opening editor...", told("Alice"));
        assertTrue(file("door").isFile());
        // Creating an animation also selects it and opens the editor, whose title heads the inv
        // output.
        assertTrue(run("Alice inv").startsWith("Editing: door"));
        assertEquals("[Alice] particles: 60 DUST from 0.0 64.0 0.0 to 2.0 66.0 2.0", run("tick"));
        run("join Bob op", "Alice /bs create");
        assertEquals("Usage: /bs create <name>", told("Alice"));
        run("Bob /bs create gate");
        assertEquals("You must set both positions first with the wand.", told("Bob"));
        run("Alice /bs create bad!name");
        assertEquals("Names must be 1-32 characters and only letters, numbers, underscores, or dashes.", told("Alice"));
        // DOOR clashes with door, so names are compared without regard to case.
        run("Alice /bs create DOOR");
        assertEquals("An animation with that name already exists.", told("Alice"));
    }

    @Test
    void job06_select() {
        createDoor();
        run("join Bob op", "Bob /bs select nope");
        assertEquals("Animation not found: nope", told("Bob"));
        run("Bob /bs select door");
        assertEquals("Selected animation door. Use /bs edit to open the editor.", told("Bob"));
        // A selection alone makes the outline particles show on the next tick for the player who
        // chose it.
        assertTrue(run("tick").contains("[Bob] particles: 60 DUST"));
    }

    @Test
    void job07_editIsRefusedWhileOpenOrWithoutSelection() {
        createDoor();
        run("join Bob op", "Bob /bs edit");
        assertEquals("Please select an animation first with /bs select <name>.", told("Bob"));
        run("Bob /bs select door", "Bob /bs edit");
        // Alice's editor from createDoor still holds the lock.
        assertEquals("This animation is currently being edited by Alice.", told("Bob"));
        assertTrue(file("door").delete());
        // Deleting the file and reloading removes door while Bob still has it selected.
        run("/bs reload", "Bob /bs edit");
        assertEquals("Your selected animation no longer exists. Please select another.", told("Bob"));
    }

    @Test
    void job08_addFrameCapturesTheRegion() throws Exception {
        createDoor();
        run("Alice click 10");
        assertEquals("Added frame #1 with 8 blocks.", told("Alice"));
        String saved = read("door");
        assertTrue(saved.contains("- 0,0,0,minecraft:stone\n") && saved.contains("- 1,1,1,minecraft:glass\n"));
        // captureFrame records every block, air included, so the six cells never set still save as
        // air at their offsets.
        assertTrue(saved.contains("- 1,0,0,minecraft:air\n"));
    }

    @Test
    void job09_framePreviewAndDelete() throws Exception {
        createDoor();
        // The second click on slot 10 hits the existing frame's cell, so it previews the frame
        // instead of adding one.
        run("Alice click 10", "set 0 64 0 minecraft:dirt", "Alice click 10");
        assertEquals("Previewing frame #1.", told("Alice"));
        // The preview puts back the captured stone over the dirt just placed.
        assertEquals("minecraft:stone", run("get 0 64 0"));
        run("Alice click 10 right");
        assertEquals("Deleted frame #1.", told("Alice"));
        // Once the last frame is deleted the saved file has no frames key at all.
        assertFalse(read("door").contains("frames"));
    }

    @Test
    void job10_pages() {
        createDoor();
        // Thirteen frames fill CELLS[0] to CELLS[12], which leaves Add Frame in the fourteenth
        // cell, slot 25.
        for (int i = 0; i < 13; i++) {
            run("Alice click " + CELLS[i]);
        }
        assertTrue(run("Alice inv").contains("\n25 EMERALD x1 Add Frame"));
        // The fourteenth frame fills page 1, so Add Frame moves to the first cell of a new page 2.
        run("Alice click 25");
        String page2 = run("Alice inv");
        assertTrue(page2.contains("\n10 EMERALD x1 Add Frame") && page2.contains("Page 2 / 2"));
        run("Alice click 28");
        String page1 = run("Alice inv");
        // The stack size matches the frame number, so frame 14 shows as PAPER x14.
        assertTrue(page1.contains("\n25 PAPER x14 Frame 14") && page1.contains("\n34 ARROW x1 Next Page"));
        run("Alice click 34");
        assertTrue(run("Alice inv").contains("\n28 ARROW x1 Previous Page"));
    }

    @Test
    void job11_speedIsSavedAndRestartsPlayback() throws Exception {
        createDoor();
        run("Alice click 10", "set 0 64 0 minecraft:dirt", "Alice click 11", "Alice click 49");
        run("Alice click 46", "Alice click 46 shift_left");
        // The plain click and the shift click together take the speed from 2 to 8 FPS.
        assertTrue(read("door").contains("fps: 8"));
        // At 8 FPS getIntervalTicks gives 20 / 8 = 2 ticks: frame 0's stone shows on ticks 1 and 2
        // and frame 1's dirt on tick 3, so the speed change restarted playback from the first
        // frame.
        assertEquals("minecraft:stone", run("tick", "get 0 64 0"));
        assertEquals("minecraft:stone", run("tick", "get 0 64 0"));
        assertEquals("minecraft:dirt", run("tick", "get 0 64 0"));
        run("Alice click 46 right", "Alice click 46 shift_right");
        // The right click and the shift right click undo the two raises, taking 8 back to 2 FPS.
        assertTrue(run("Alice inv").contains("\n46 CLOCK x1 2 FPS"));
    }

    @Test
    void job12_playbackInOrderWrapping() throws Exception {
        createDoor();
        run("Alice click 10", "set 0 64 0 minecraft:dirt", "Alice click 11", "set 0 64 0 minecraft:air",
                "Alice click 12", "Alice click 49");
        assertEquals("Started door. Will persist across restarts.", told("Alice"));
        assertTrue(read("door").contains("running: true"));
        List<String> played = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // At 2 FPS the interval is 20 / 2 = 10 ticks, so each read falls after exactly one
            // more frame.
            played.add(run("tick 10", "get 0 64 0"));
        }
        // The fourth read is stone again because playback wraps from the third frame back to the
        // first.
        assertEquals(List.of("minecraft:stone", "minecraft:dirt", "minecraft:air", "minecraft:stone"), played);
        run("Alice click 49");
        assertEquals("Stopped door.", told("Alice"));
        assertTrue(read("door").contains("running: false"));
    }

    @Test
    void job13_clearAllFramesOnShiftClick() throws Exception {
        createDoor();
        // A shift click on slot 52 empties a running animation.
        run("Alice click 10", "Alice click 49", "Alice click 52 shift_left");
        assertEquals("Cleared all frames.", told("Alice"));
        run("Alice /bs list");
        assertEquals("* door (0 frames, 2 FPS)", told("Alice"));
        // Clearing every frame also stops playback and saves running as false.
        assertTrue(read("door").contains("running: false"));
    }

    @Test
    void job14_closingTheEditorFreesIt() {
        createDoor();
        // Closing the menu releases Alice's lock through EditorListener.onClose, so Bob can open
        // the editor.
        run("join Bob op", "Alice close", "Bob /bs edit door");
        assertTrue(run("Bob inv").startsWith("Editing: door"));
    }

    @Test
    void job15_sameSizeRedefineKeepsFramesAtTheNewPlace() throws Exception {
        createDoor();
        run("Alice click 10", "set 10 64 0 minecraft:dirt", "set 11 65 1 minecraft:dirt",
                "Alice left 10 64 0", "Alice right 11 65 1", "Alice /bs redefine door");
        assertEquals("Redefined door to 8 blocks.", told("Alice"));
        assertTrue(read("door").contains("x: 11"));
        run("Alice click 10");
        // Frames hold offsets, so the preview writes offset 0,0,0 to 10 64 0 and offset 1,1,1 to
        // 11 65 1.
        assertEquals("minecraft:stone", run("get 10 64 0"));
        assertEquals("minecraft:glass", run("get 11 65 1"));
    }

    @Test
    void job16_borderForTenSeconds() {
        createDoor();
        run("join Bob op", "tick 200", "Alice /bs border");
        assertEquals("Showing border of door for 10 seconds.", told("Alice"));
        assertEquals("[Alice] particles: 1500 DUST from 0.0 64.0 0.0 to 2.0 66.0 2.0", run("tick 199"));
        // The border lasts 10 seconds, so nothing more is drawn for Alice once 219 ticks have
        // passed.
        assertEquals("", run("tick 20"));
    }

    @Test
    void job17_list() {
        run("/bs list");
        assertEquals("No animations defined.", told("console"));
        createDoor();
        run("Alice click 10", "Alice click 49", "join Bob op", "Bob /bs list");
        // Bob has not selected door, so its line starts with " - ".
        assertEquals(" - door (1 frames, 2 FPS) [running]", told("Bob"));
        run("Alice /bs list");
        // The star marks the animation that the player asking has selected.
        assertEquals("* door (1 frames, 2 FPS) [running]", told("Alice"));
    }

    @Test
    void job18_delete() {
        createDoor();
        run("join Bob op", "Bob /bs select door", "Bob /bs delete door");
        // Bob's selection does not block the delete; Alice's open editor does.
        assertEquals("Cannot delete: Alice is currently editing this animation.", told("Bob"));
        run("Alice /bs delete door");
        assertEquals("Deleted animation door.", told("Alice"));
        assertFalse(file("door").exists());
        // Deleting also closes Alice's editor menu.
        assertTrue(run("Alice inv").startsWith("(no menu open"));
        // No outline is drawn for anyone, so both selections of door were dropped.
        assertEquals("", run("tick"));
        run("Bob /bs border");
        assertEquals("Please select an animation first with /bs select <name>.", told("Bob"));
        run("Alice /bs create gate", "Alice close", "/bs delete gate");
        // Once Alice closes the editor for gate, its lock is freed and the console may delete it.
        assertEquals("Deleted animation gate.", told("console"));
    }

    @Test
    void job19_reload() throws Exception {
        createDoor();
        run("Alice click 10", "Alice click 49", "join Bob op");
        Files.writeString(file("door").toPath(), read("door").replace("fps: 2", "fps: 5"));
        run("/bs reload");
        // The edited speed is read back from disk, and the one running animation resumes.
        assertEquals("Reloaded animations from disk. Resumed 1.", told("console"));
        // Reloading closes any open editor, which frees its lock for Bob.
        assertTrue(run("Alice inv").startsWith("(no menu open"));
        run("Bob /bs edit door", "Bob /bs list");
        assertEquals("* door (1 frames, 5 FPS) [running]", told("Bob"));
    }

    @Test
    void job20_tabCompletion() {
        createDoor();
        assertEquals("[select]", run("Alice tab /bs se"));
        // The name is matched without regard to case, so D completes to door.
        assertEquals("[door]", run("Alice tab /bs edit D"));
        assertEquals("[confirm]", run("Alice tab /bs redefine door "));
        assertEquals("[]", run("Alice tab /bs list "));
    }

    @Test
    void job21_quitDropsSelectionOutlineLocksAndEditor() {
        createDoor();
        // Quitting frees Alice's lock, so Bob can edit straight away.
        run("join Bob op", "Alice quit", "Bob /bs edit door");
        assertTrue(run("Bob inv").startsWith("Editing: door"));
        run("join Alice op", "Alice /bs border");
        assertEquals("Please select an animation first with /bs select <name>.", told("Alice"));
        // Rejoining starts Alice with no selection, so no outline is drawn for her.
        assertFalse(run("tick").contains("[Alice]"));
    }
}
