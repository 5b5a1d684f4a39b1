package app.stores;

import app.TestGame;
import app.account.store.Account;
import app.account.store.AccountStore;
import app.client.core.Client;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;

import static app.stores.StoreFiles.*;
import static org.junit.jupiter.api.Assertions.*;

class AccountScreenTest {
    private static final String SCREEN = "open app.ui.worldselect.WorldSelectScreen";

    @TempDir
    File dir;

    @AfterEach
    void quit() {
        TestGame.quit();
    }

    @Test
    void savedAccountsAreListedSelectedLoadedAndRemoved() throws Exception {
        // The account store file is named by key(1, 102), the single character U+E266 (0xE000 +
        // 512 + 102), and the list sits under key(1, 106).
        File store = file(dir, 1, 102);
        write(store, "{\"" + key(1, 106) + "\":[" + account("Alice", "a.example", "t1") + "," + account("Bob", "b.example", "t2") + "]}");
        TestGame.start(dir);
        File png = new File(dir, "rows.png");
        TestGame.run(SCREEN, "screenshot " + png);
        // one avatar per row (rows 40 GUI pixels apart, 2 screen pixels per GUI pixel); none in a third row
        BufferedImage image = ImageIO.read(png);
        // This pixel lies away from every row, so it stands for the bare background.
        int background = image.getRGB(600, 20);
        assertNotEquals(background, image.getRGB(238, 116));
        assertNotEquals(background, image.getRGB(238, 196));
        // Screen y 276 is where a third row would be, so it must show only background with two
        // accounts stored.
        assertEquals(background, image.getRGB(238, 276));

        // The second row clicked twice connects as that account. Only the first console line is
        // compared, since more lines can follow it.
        assertEquals("[connect] b.example as Bob", TestGame.run("click 213 90", "click 213 90").lines().findFirst().orElse(""));
        assertEquals("Bob", TestGame.mc.getSession().getUsername());

        // GUI y 50 falls in the first row, Alice's, so DELETE removes her and the file is written
        // again.
        TestGame.run(SCREEN, "click 213 50", "key DELETE");
        // A fresh AccountStore reads the file, so this checks what was saved and not what is held
        // in memory.
        assertEquals(1, new AccountStore(store.getParentFile()).getAccounts().size());
        assertTrue(read(store).contains("Bob"));
        assertFalse(read(store).contains("Alice"));
        // the removed row's selection goes with it
        TestGame.run("key DELETE");
        assertTrue(read(store).contains("Bob"));
    }

    @Test
    void missingStoreFilesAreCreatedEmptyAtStart() throws Exception {
        TestGame.start(dir);
        // Missing files are written pretty printed with two space indents: the account and
        // waypoint stores as an empty list, and the macro file as an empty object.
        assertEquals("{\n  \"" + key(1, 106) + "\": []\n}", read(file(dir, 1, 102)));
        assertEquals("{\n  \"" + key(6, 112) + "\": []\n}", read(file(dir, 6, 111)));
        assertEquals("{}", read(file(dir, 1, 126)));
    }

    @Test
    void storeRoundTripsAndLooksUpIgnoringCase() throws Exception {
        TestGame.start(dir);
        AccountStore accounts = Client.ClientInstance.getAccountManager();
        accounts.getAccounts().add(new Account("Alice", "a.example", "Token"));
        accounts.getAccounts().add(new Account("Bob", "b.example", "TOKEN"));
        accounts.getAccounts().add(new Account("Carol", "c.example", "other"));
        accounts.getAccounts().get(2).setAutoLogin(true);
        accounts.setDefaultUser("Alice");
        accounts.setLastAccount(accounts.getAccounts().get(2));
        accounts.save();

        AccountStore loaded = new AccountStore(file(dir, 1, 102).getParentFile());
        assertEquals("Alice", loaded.getDefaultUser());
        // No default server was ever set, so it loads as null.
        assertNull(loaded.getDefaultServer());
        assertTrue(loaded.getLastAccount().isAutoLogin());
        assertEquals("c.example", loaded.findByProfileName("CAROL").getServerUrl());
        assertNull(loaded.findByProfileName("Dave"));
        // The token is matched ignoring case, so "token" removes both "Token" and "TOKEN" and only
        // Carol is left.
        loaded.removeByAuthToken("token");
        assertEquals(1, loaded.getAccounts().size());
    }

    @Test
    void emptyStoreFilesStartEmpty() throws Exception {
        write(file(dir, 1, 102), "");
        write(file(dir, 6, 111), "");
        TestGame.start(dir);
        assertTrue(Client.ClientInstance.getAccountManager().getAccounts().isEmpty());
        assertTrue(Client.ClientInstance.getWaypointStore().getWaypoints().isEmpty());
    }

    @Test
    void anAccountWithAMissingMemberStopsTheLoad() throws Exception {
        File store = file(dir, 1, 102);
        write(store, "{\"" + key(1, 106) + "\":[{\"" + key(1, 99) + "\":\"Alice\"}]}");
        // An entry lacking its other members stops the whole load with an exception instead of
        // being skipped.
        assertThrows(NullPointerException.class, () -> new AccountStore(store.getParentFile()));
    }
}
