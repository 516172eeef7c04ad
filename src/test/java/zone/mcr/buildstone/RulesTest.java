/*
 * These nested groups each get a fresh server from ServerTest and test the rules behind the jobs:
 * how saved files load, when redefine goes ahead, when playback applies frames, and the editor's
 * limits. Some tests write YAML by hand before calling /bs reload, and one takes the edit lock
 * directly through EditorLockManager.
 */
package zone.mcr.buildstone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The rules and error paths the jobs rest on, where a fault would not already fail a job's test.
 */
class RulesTest {

    @Nested
    class SavedFiles extends ServerTest {

        @Test
        void framesLoadInKeyOrderAndMalformedLinesAreSkipped() throws Exception {
            StringBuilder yml = new StringBuilder("name: Fan\nworld: world\nmin: {x: 0, y: 64, z: 0}\n"
                    + "max: {x: 0, y: 64, z: 0}\nfps: 3\nframes:\n");
            // Keys are written out of order, and key 3 comes last, to check that frames are sorted
            // by numeric key rather than by file order or string order.
            for (int key : new int[] {10, 9, 2, 1, 0, 4, 5, 6, 7, 8}) {
                yml.append("  ").append(key).append(": ['0,0,0,minecraft:f").append(key).append("']\n");
            }
            // Of key 3's four lines only the last is valid: the first has a non-numeric x, the
            // second has three fields, and the third has unparsable block data.
            yml.append("  3: ['x,0,0,minecraft:stone', '0,0,minecraft:stone', '0,0,0,Not Data', '0,0,0,minecraft:f3']\n");
            file("fan").getParentFile().mkdirs();
            Files.writeString(file("fan").toPath(), yml);
            run("/bs reload", "join Alice op", "Alice /bs edit fan", "Alice click 12");
            // Slot 12 is the third cell, so it shows the frame with key 2.
            assertEquals("minecraft:f2", run("get 0 64 0"));
            run("Alice click 22");
            // Slot 22 is CELLS[10], so it shows the frame with key 10; in string order key 10
            // would follow key 1.
            assertEquals("minecraft:f10", run("get 0 64 0"));
            // Slot 13 shows the frame with key 3, with only its one valid block left.
            assertTrue(run("Alice inv").contains("\n13 PAPER x4 Frame 4 | Blocks: 1 |"));
            assertTrue(server.log.contains("Skipping malformed frame block: x,0,0,minecraft:stone"));
        }

        @Test
        void anUnreadableFileIsSkippedAndMissingKeysDefault() throws Exception {
            file("plain").getParentFile().mkdirs();
            Files.writeString(file("broken").toPath(), "name: [unclosed\n");
            Files.writeString(file("plain").toPath(), "name: plain\nworld: world\nmin: {x: 0, y: 64, z: 0}\n"
                    + "max: {x: 0, y: 64, z: 0}\nframes:\n  0: ['0,0,0,minecraft:stone']\n");
            run("/bs reload");
            // The broken file is skipped without stopping the load of plain.
            assertEquals("Reloaded animations from disk. Resumed 0.", told("console"));
            run("/bs list");
            // A file without fps or running defaults to 2 FPS and stopped.
            assertEquals(" - plain (1 frames, 2 FPS)", told("console"));
        }
    }

    @Nested
    class Redefine extends ServerTest {

        @Test
        void aNewSizeWithFramesWaitsForConfirmThenClearsThem() throws Exception {
            createDoor();
            // Moving position 2 to 5 64 5 gives a region of 6 x 1 x 6 = 36 blocks, a different
            // size, so the frames are put at risk.
            run("Alice click 10", "set 5 64 5 minecraft:stone", "Alice right 5 64 5", "Alice /bs redefine door");
            assertEquals("Run /bs redefine door confirm to proceed.", told("Alice"));
            // Until the command is confirmed the file keeps the old max x of 1 and its frames.
            assertTrue(read("door").contains("x: 1\n") && read("door").contains("frames:"));
            run("Alice /bs redefine door confirm");
            assertEquals("Redefined door to 36 blocks (frames cleared).", told("Alice"));
            run("Alice /bs list");
            assertEquals("* door (0 frames, 2 FPS)", told("Alice"));
            assertTrue(read("door").contains("x: 5\n"));
        }

        @Test
        void onlyAnOnlineEditorBlocksIt() {
            createDoor();
            run("Alice close", "join Bob op", "Bob /bs edit door", "Alice /bs redefine door");
            assertEquals("Cannot redefine: Bob is currently editing this animation.", told("Alice"));
            UUID bob = server.getPlayer("Bob").getUniqueId();
            run("Bob quit");
            // Bob's lock is taken again while he is offline, and it does not block the redefine.
            Buildstone.getInstance().getEditorLockManager().tryAcquire("door", bob);
            run("Alice /bs redefine door");
            // The selection has not changed since create, so the size stays at 8 blocks and no
            // confirm is needed.
            assertEquals("Redefined door to 8 blocks.", told("Alice"));
        }
    }

    @Nested
    class Playback extends ServerTest {

        @Test
        void noFrameIsAppliedWithoutAPlayerWithin128Blocks() {
            createDoor();
            run("Alice click 10", "set 0 64 0 minecraft:dirt", "Alice tp 130 64 0", "Alice click 49", "tick 30");
            // For 30 ticks at 130 blocks no frame was applied, so the dirt remains.
            assertEquals("minecraft:dirt", run("get 0 64 0"));
            run("Alice tp 129 64 0", "tick 10");
            assertEquals("minecraft:stone", run("get 0 64 0"));
        }

        @Test
        void deletingAFrameDuringPlaybackKeepsItPlaying() {
            createDoor();
            run("Alice click 10", "set 0 64 0 minecraft:dirt", "Alice click 11", "set 0 64 0 minecraft:air",
                    "Alice click 12", "Alice click 49", "tick 11", "Alice click 12 right", "tick 10");
            assertEquals("minecraft:stone", run("get 0 64 0"));
        }

        @Test
        void deletingTheLastFrameStopsIt() throws Exception {
            createDoor();
            // Deleting the only frame of a running animation stops it and saves running as false.
            run("Alice click 10", "Alice click 49", "Alice click 10 right", "Alice /bs list");
            assertEquals("* door (0 frames, 2 FPS)", told("Alice"));
            assertTrue(read("door").contains("running: false"));
        }
    }

    @Nested
    class Editor extends ServerTest {

        @Test
        void speedStopsAt1And20() {
            createDoor();
            // From 2 FPS a shift right click is clamped at 1, not below.
            run("Alice click 46 shift_right");
            assertTrue(run("Alice inv").contains("\n46 CLOCK x1 1 FPS"));
            run("Alice click 46 shift_left", "Alice click 46 shift_left", "Alice click 46 shift_left",
                    "Alice click 46 shift_left");
            // Four shift left clicks reach 20 FPS and stop there; 20 / 20 gives an interval of 1
            // server tick.
            assertTrue(run("Alice inv").contains("\n46 CLOCK x1 20 FPS | Frames per second | Range: 1 to 20 | Every 1 server ticks"));
        }

        @Test
        void clearAllFramesNeedsShift() {
            createDoor();
            // A plain click on slot 52 only asks for a shift click and keeps the frame.
            run("Alice click 10", "Alice click 52");
            assertEquals("Shift-click to confirm clearing all frames.", told("Alice"));
            run("Alice /bs list");
            assertEquals("* door (1 frames, 2 FPS)", told("Alice"));
        }
    }
}
