package app.stores;

import app.TestGame;
import app.client.core.Client;
import app.waypoint.WaypointStore;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static app.stores.StoreFiles.*;
import static org.junit.jupiter.api.Assertions.*;

class WaypointCommandTest {
    @TempDir
    File dir;

    @AfterEach
    void quit() {
        TestGame.quit();
    }

    /** The player types the command: the prefix (key 0:2), then the words joined by key 0:1. */
    private static String run(String... words) throws Exception {
        // The command prefix and the word separator are key characters, not plain ASCII.
        return TestGame.run("chat " + key(0, 2) + String.join(key(0, 1), words));
    }

    @Test
    void addedWaypointsAreSavedListedAfterARestartAndRemovedByLabelAndWorld() throws Exception {
        write(file(dir, 6, 111), "{\"" + key(6, 112) + "\":[" + waypoint("home", "other") + "]}");
        TestGame.start(dir);
        // Puts the player at 10, 70, -5, the position the added waypoint takes.
        TestGame.run("server poslook 10 70 -5 0 0");
        // The label keeps its case. The world is recorded as MpServer and the level as 0.
        assertTrue(run("wp", key(0, 75), "Home").contains("Home 10.0 70.0 -5.0 MpServer 0"));
        // Quitting saves the store, so the new label is on disk before the restart.
        TestGame.quit();
        assertTrue(read(file(dir, 6, 111)).contains("\"Home\""));

        TestGame.start(dir);
        // "waypoint" reaches the same command as "wp".
        String list = run("waypoint", key(0, 47));
        assertTrue(list.contains("home 1.0 2.0 3.0 other 0"));
        assertTrue(list.contains("Home 10.0 70.0 -5.0 MpServer 0"));
        // Only the label is given here, and "home" in world "other" survives. So removal by
        // command matches the current world, with the label's case ignored.
        run("wp", key(0, 51), "HOME");
        assertEquals(1, Client.ClientInstance.getWaypointStore().getWaypoints().size());
        assertEquals("other", new WaypointStore(file(dir, 6, 111).getParentFile()).getWaypoints().get(0).getWorld());
    }

    @Test
    void storeRemovesTheFirstMatchOnlyAndNeedsEveryMember() throws Exception {
        TestGame.start(dir);
        WaypointStore store = Client.ClientInstance.getWaypointStore();
        store.add("Mine", 1, 2, 3, "w", 0);
        store.add("MINE", 4, 5, 6, "w", -1);
        // No match with world "W" against "w", while the label's case does not stop the remove
        // below.
        assertFalse(store.contains("mine", "W"));
        store.remove("mine", "w");
        // Only the first match goes. The second, at level -1, stays.
        assertEquals(-1, store.getWaypoints().get(0).getLevel());
        assertEquals(1, store.getWaypoints().size());

        write(file(dir, 6, 111), "{\"" + key(6, 112) + "\":[{\"" + key(6, 106) + "\":\"a\"}]}");
        // A stored waypoint lacking members makes the load throw.
        assertThrows(NullPointerException.class, () -> new WaypointStore(file(dir, 6, 111).getParentFile()));
    }
}
