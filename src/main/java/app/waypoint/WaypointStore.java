/*
 * Keeps an in-memory list of Waypoint objects and saves it to, or loads it from, one
 * pretty-printed JSON file. The file name and the top-level key come from linked call sites, built
 * the same way as in Waypoint. The constructor loads at once, and a missing file is created by
 * saving the current list. Lookups match the label ignoring case and the world exactly. The list
 * is exposed directly, so callers can edit it and then call save.
 */
package app.waypoint;

import a.a.a.h.b.b.s.Dispatcher;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class WaypointStore {

    /**
     * Set once in the constructor to the folder path, a separator and the linked file name.
     */
    private File file;
    /**
     * Keeps insertion order and allows duplicates; find returns the first match.
     */
    private ArrayList<Waypoint> waypoints = new ArrayList<>();

    /**
     * Pretty printing affects only the file layout; toJson builds the tree on its own.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    /**
     * load runs before the constructor returns, so a read or parse failure, or a failure to link
     * fileName, surfaces from new WaypointStore(...).
     */
    public WaypointStore(File folder) {
        file = new File(folder + File.separator + fileName());
        load();
    }

    /**
     * Writes the whole list and replaces the file's contents, because PrintWriter(File) truncates
     * an existing file. An IOException surfaces as UncheckedIOException.
     */
    public void save() {
        if (file == null) return;

        try {
            // createNewFile returns false if the file appeared in between, and PrintWriter creates
            // the file anyway, so the write goes ahead in either case.
            if (!file.exists()) {
                file.createNewFile();
            }
            final PrintWriter printWriter = new PrintWriter(file);
            printWriter.write(gson.toJson(toJson()));
            printWriter.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Appends what the file holds to the current list without clearing it, so a second load adds
     * every stored waypoint again. If the file is missing, the current list is written out
     * instead; right after construction that is an object holding an empty array.
     */
    public void load() {
        if (!file.exists()) {
            save();
            return;
        }

        try {
            final JsonParser jsonParser = new JsonParser();
            // The root must be a JSON object, or getAsJsonObject throws. An empty file loads nothing.
            JsonElement parsed = jsonParser.parse(new FileReader(file));
            if (!parsed.isJsonNull()) {
                this.fromJson(parsed.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Produces an object with one key, taken from writeWaypointsKey, that maps to an array of each
     * Waypoint's own JSON in list order.
     */
    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();

        JsonArray waypointsArray = new JsonArray();
        this.getWaypoints().forEach(wp -> {
            waypointsArray.add(wp.toJson());
        });

        jsonObject.add(writeWaypointsKey(), waypointsArray);

        return jsonObject;
    }

    /**
     * Each array element is cast to JsonObject, so an element that is not an object throws
     * ClassCastException. An absent key makes get return null and throws NullPointerException.
     * Waypoints parsed before a failing element stay in the list.
     */
    public void fromJson(JsonObject jsonObject) {
        jsonObject.get(readWaypointsKey()).getAsJsonArray().forEach(element -> {
            final JsonObject obj = (JsonObject) element;
            final Waypoint waypoint = new Waypoint();
            waypoint.fromJson(obj);
            this.getWaypoints().add(waypoint);
        });
    }

    /**
     * Example: with the entries (Home, overworld) and (home, nether), find("HOME", "nether") skips
     * the first entry on its world and returns the second.
     */
    private Waypoint find(String label, String world) {
        for (Waypoint waypoint : waypoints) {
            if (waypoint.getLabel().equalsIgnoreCase(label)
                    && waypoint.getWorld().equals(world)) {
                return waypoint;
            }
        }
        return null;
    }

    /**
     * Stores the given list itself, so later changes made by the caller show up here and in save.
     */
    public void setWaypoints(ArrayList<Waypoint> waypoints) {
        this.waypoints = waypoints;
    }

    /**
     * Returns the live list, which toJson and fromJson also go through.
     */
    public ArrayList<Waypoint> getWaypoints() {
        return waypoints;
    }

    /**
     * There is no duplicate check. Adding the same label and world twice leaves two entries, and
     * remove then deletes them one per call.
     */
    public void add(String label, double posX, double posY, double posZ,
                    String world, int level) {
        waypoints.add(new Waypoint(label, posX, posY, posZ, world, level));
    }

    /**
     * Removes only the first match. Waypoint defines no equals, so remove(Object) deletes by
     * identity, which is exactly the instance find returned.
     */
    public void remove(String label, String world) {
        final Waypoint waypoint = find(label, world);
        if (waypoint != null)
            waypoints.remove(waypoint);
    }

    public boolean contains(String label, String world) {
        return find(label, world) != null;
    }

    /**
     * Uses cell 0 of this class's own Linkage array, which is separate from Waypoint's, and links
     * the same way as Waypoint's key methods.
     */
    private static String fileName() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
                                25769803887L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1. A failed lookup is cached here, and because the constructor calls fileName, the
     * error is then thrown from the constructor.
     */
    private static MethodHandle dispatcherBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", dispatcherBootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType dispatcherBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringGetterType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; readWaypointsKey passes the same long argument but links its own CallSite in cell 3.
     */
    private static String writeWaypointsKey() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
                                25769803888L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String readWaypointsKey() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
                                25769803888L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links each call site through its bootstrap method and caches the result (or the failure) per cell.
    private static final class Linkage {
        /**
         * Four slots: the file name, the bootstrap handle, the write key and the read key.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first store wins, and any thread that loses gets the winner's Linkage back.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Makes the same checks as Waypoint's Linkage.site: a wrong result class or target type
         * becomes BootstrapMethodError, and other Errors pass through.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Lets a checked exception from invokeExact leave a method that has no throws clause,
         * unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
