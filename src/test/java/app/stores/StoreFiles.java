package app.stores;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Names written as the hidden strings appear (one private-use character per key), and files of
 * the client folder.
 */
final class StoreFiles {
    private StoreFiles() {
    }

    /**
     * Each pool spans 512 code points from U+E000. For example, key(6, 47) is 0xE000 + 3072 + 47 =
     * U+EC2F. An index of 512 or more would overlap the next pool.
     */
    static String key(int pool, int index) {
        return String.valueOf((char) (0xE000 + 512 * pool + index));
    }

    static File file(File gameDir, int pool, int index) {
        // Store files live in the "client" folder of the game directory, each named by one key
        // character.
        return new File(new File(gameDir, "client"), key(pool, index));
    }

    static void write(File file, String json) throws Exception {
        // Creates the folder so a file can be written before the game has ever started there.
        file.getParentFile().mkdirs();
        // UTF-8 is set so the private-use key characters survive whatever the platform default is.
        Files.writeString(file.toPath(), json, StandardCharsets.UTF_8);
    }

    static String read(File file) throws Exception {
        return Files.readString(file.toPath(), StandardCharsets.UTF_8);
    }

    /** An account's JSON: profile name 1:99, server 1:100, token 1:57, auto login 1:101. */
    static String account(String name, String server, String token) {
        return "{\"" + key(1, 99) + "\":\"" + name + "\",\"" + key(1, 100) + "\":\"" + server + "\",\"" + key(1, 57) + "\":\""
                + token + "\",\"" + key(1, 101) + "\":false}";
    }

    /** A waypoint's JSON: label 6:106, world 4:97, x/y/z 6:107-6:109, level 6:110. */
    static String waypoint(String label, String world) {
        return "{\"" + key(6, 106) + "\":\"" + label + "\",\"" + key(4, 97) + "\":\"" + world + "\",\"" + key(6, 107) + "\":1,\""
                + key(6, 108) + "\":2,\"" + key(6, 109) + "\":3,\"" + key(6, 110) + "\":0}";
    }
}
