package app.alt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The alts, one per type index, kept as JSON in a file inside the client folder; loaded when
 * created if the file exists.
 */
public class AltManager {
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final File file;
    private Map<Integer, Alt> alts = new LinkedHashMap<>();

    public AltManager(File directory) {
        file = new File(directory, "alts.json");
        if (file.exists()) {
            load();
        }
    }

    public Alt getAlt(int type) {
        return alts.get(type);
    }

    public void addAlt(String name, int type, String password) {
        alts.put(type, new Alt(name, type, password));
    }

    public Map<Integer, Alt> getAlts() {
        return alts;
    }

    public boolean isAvailable(String name) {
        for (Alt alt : alts.values()) {
            if (alt.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public void removeAlt(String name) {
        alts.values().removeIf(alt -> alt.getName().equals(name));
    }

    public void clear() {
        alts.clear();
    }

    public void load() {
        try (FileReader reader = new FileReader(file)) {
            Map<Integer, Alt> loaded = gson.fromJson(reader, new TypeToken<LinkedHashMap<Integer, Alt>>() { }.getType());
            if (loaded != null) {
                alts.putAll(loaded);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try (PrintWriter writer = new PrintWriter(file)) {
            writer.write(gson.toJson(alts));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File getFile() {
        return file;
    }
}
