/*
 * Keeps macros in a map keyed by lower-cased name, stores that map as pretty-printed JSON in a
 * file under the given directory, and sends a macro's message as chat when its key is pressed. The
 * constructor builds the file path and then calls init. init binds the key handler to the client
 * event bus and then either creates and writes the file or reads it back. Name-based methods
 * lower-case their argument, so those lookups ignore case, while findByKey and the key handler
 * scan the values instead. The file name and the game client instance come from call sites that
 * are linked on first use and cached in a nested six-slot table.
 */
package app.macro;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import app.client.core.Client;
import net.minecraft.client.Minecraft;
import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.input.KeyInputEvent;

public class MacroManager {

    /**
     * Keyed by the lower-cased name; load and setMacros replace the whole map, so its keys are
     * then whatever the JSON or the caller supplied.
     */
    private Map<String, Macro> macros = new HashMap<>();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private File file;

    public MacroManager(File out) {
        // The file name comes from call site 0, so the file is a direct child of the out
        // directory.
        this.file = new File(out.toString() + File.separator + dispatchString());

        init();
    }

    public void init() {
        // Binding happens before the file step, so key input reaches onKeyInput even if reading or
        // writing the file fails.
        Client.ClientInstance.getEventBus().bind(this);

        try {
            // On first run the file is created empty and then written with the still-empty map, so
            // it holds an empty JSON object.
            if (!this.file.exists()) {
                this.file.createNewFile();
                save();
            } else {
                // An existing file replaces the in-memory map with its contents.
                load();
            }
        } catch (IOException ex) {
        }
    }

    @Handler
    public void onKeyInput(KeyInputEvent event) {
        // Macros fire only while both a world and a player exist; the two checks and the send
        // below each fetch the client through their own call site (cells 2, 4 and 5).
        if (gameClient().theWorld != null && chatSource().thePlayer != null) {
            // Every macro bound to the pressed key fires, so two macros sharing a key both send
            // their messages, in map iteration order.
            getMacros().values().forEach(macro -> {
                if (macro.getKey() == event.getKey()) {
                    chatSender().thePlayer.sendChatMessage(macro.getMessage());
                }
            });
        }
    }

    public void save() {
        // Writes only to a file that already exists; init creates it first.
        if (file.exists()) {
            try (PrintWriter pw = new PrintWriter(file)) {
                // The whole map is serialized, so the JSON property names are the map keys and
                // each value carries name, message and key.
                pw.print(gson.toJson(getMacros()));
            } catch (Exception ignored) {
            }
        }
    }

    public void load() {
        try (FileReader fr = new FileReader(file)) {
            // The anonymous TypeToken subclass keeps the generic Map<String, Macro> type at run
            // time, so Gson can rebuild Macro objects from their fields.
            setMacros(gson.fromJson(fr, new TypeToken<Map<String, Macro>>() {
            }.getType()));
            // Gson returns null for an empty file, so the map is reset to an empty HashMap and
            // later lookups still have a map to use.
            if (getMacros() == null) {
                setMacros(new HashMap<>());
            }
        } catch (Exception ignored) {
        }
    }

    public void remove(String name) {
        // Lower-casing matches the key form used by add; for example, remove("Hello") deletes the
        // entry stored by add("HELLO", ...).
        macros.remove(name.toLowerCase());
    }

    public Macro get(String name) {
        return macros.get(name.toLowerCase());
    }

    public Macro findByKey(int key) {
        // Returns the first macro with that key code in map iteration order, or null when none
        // matches; onKeyInput instead fires every match.
        for (Macro macro : macros.values()) {
            if (macro.getKey() == key) {
                return macro;
            }
        }
        return null;
    }

    public File getFile() {
        return this.file;
    }

    public void clear() {
        macros.clear();
    }

    public void add(String name, int keyCode, String message) {
        // The Macro keeps the name as given while the map key is lower-cased, so adding the same
        // name in another case replaces the earlier entry.
        macros.put(name.toLowerCase(), new Macro(name, keyCode, message));
    }

    public boolean contains(String name) {
        return get(name) != null;
    }

    /**
     * Name lookups lower-case their argument, so entries in the new map are reachable through get,
     * remove and contains only under lower-case keys.
     */
    public void setMacros(Map<String, Macro> macros) {
        this.macros = macros;
    }

    /**
     * Returns the live map, so changes made through it affect later saves and key handling.
     */
    public Map<String, Macro> getMacros() {
        return macros;
    }

    // File name constant, resolved through the string dispatcher on first use.
    private static String dispatchString() {
        // Cell 0 caches the linked site; on the first call the dispatcher bootstrap runs with a
        // lookup, the name "get", a no-argument String type and a long argument.
        CallSiteLinkage value = CallSiteLinkage.cells.get(0);
        if (value == null) {
            try {
                value = CallSiteLinkage.keep(0, CallSiteLinkage.site(dispatchHandle(), MethodHandles.lookup(), "get", stringType(), 4294967422L), null);
            }
            catch (LinkageError e) {
                // A linkage failure is cached as well, so later calls rethrow the same error from
                // get instead of retrying.
                value = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact ()String signature, which site checked against the
            // target type when linking.
            return (String) ((CallSite) value.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            // pass rethrows any throwable unchanged, checked ones included, and never returns.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle dispatchHandle() {
        // Cell 1 caches the handle to Dispatcher.bootstrap with the signature (Lookup, String,
        // MethodType, long)CallSite.
        CallSiteLinkage value = CallSiteLinkage.cells.get(1);
        if (value == null) {
            try {
                value = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", dispatchType()), null);
            }
            catch (ReflectiveOperationException e) {
                // failure maps reflective exceptions to matching LinkageErrors, so every cached
                // error is unchecked.
                value = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e) {
                value = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) value.get();
    }

    private static MethodType dispatchType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE};
        return MethodType.methodType(CallSite.class, types);
    }

    private static MethodType stringType() {
        Class<?>[] types = {};
        return MethodType.methodType(String.class, types);
    }

    private static Minecraft gameClient() {
        CallSiteLinkage value = CallSiteLinkage.cells.get(2);
        if (value == null) {
            try {
                // Links the same way as cell 0, but through AltDispatcher's bootstrap with the
                // name "call", a ()Minecraft type and extra long and int arguments.
                value = CallSiteLinkage.keep(2, CallSiteLinkage.site(altHandle(), MethodHandles.lookup(), "call", gameClientType(), 0L, 1), null);
            }
            catch (LinkageError e) {
                value = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (Minecraft) ((CallSite) value.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle altHandle() {
        // Cells 2, 4 and 5 all share the handle in cell 3, so it is looked up once.
        CallSiteLinkage value = CallSiteLinkage.cells.get(3);
        if (value == null) {
            try {
                value = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altType()), null);
            }
            catch (ReflectiveOperationException e) {
                value = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e) {
                value = CallSiteLinkage.keep(3, null, e);
            }
        }
        return (MethodHandle) value.get();
    }

    private static MethodType altType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE};
        return MethodType.methodType(CallSite.class, types);
    }

    private static MethodType gameClientType() {
        Class<?>[] types = {};
        return MethodType.methodType(Minecraft.class, types);
    }

    private static Minecraft chatSource() {
        CallSiteLinkage value = CallSiteLinkage.cells.get(4);
        if (value == null) {
            try {
                // Linked separately from cell 2 with the same arguments, so this caller gets its
                // own CallSite object.
                value = CallSiteLinkage.keep(4, CallSiteLinkage.site(altHandle(), MethodHandles.lookup(), "call", gameClientType(), 0L, 1), null);
            }
            catch (LinkageError e) {
                value = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (Minecraft) ((CallSite) value.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Minecraft chatSender() {
        CallSiteLinkage value = CallSiteLinkage.cells.get(5);
        if (value == null) {
            try {
                // Linked separately again, so the send in onKeyInput uses its own site.
                value = CallSiteLinkage.keep(5, CallSiteLinkage.site(altHandle(), MethodHandles.lookup(), "call", gameClientType(), 0L, 1), null);
            }
            catch (LinkageError e) {
                value = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (Minecraft) ((CallSite) value.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Lazily links and caches bootstrapped call sites, one cell per site.
    private static final class CallSiteLinkage {

        /**
         * Cell 0 holds the file-name site and cell 1 its handle. Cells 2, 4 and 5 hold Minecraft
         * sites, and cell 3 holds their handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(6);
        /**
         * In the callers here, each cell receives either a value with a null error or a null value
         * with an error.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet keeps the first entry stored when threads race, and reading the cell
            // back returns that entry rather than this thread's result.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A cached error is thrown on every access, so a cell whose linking failed keeps
                // failing.
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... bootstrapArgs) {
            try {
                final Object result = bootstrap.invokeWithArguments(bootstrapArgs);
                // The bootstrap must return a CallSite whose target type equals the MethodType at
                // argument index 2; for cell 0 the target must be exactly ()String.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                // Errors pass through unchanged, while any other throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... bootstrapArgs) {
            try {
                final MethodType type = bootstrap.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) bootstrapArgs[2]).invoke(bootstrap.invokeWithArguments(bootstrapArgs));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException cause) {
            // A LinkageError cause is returned as it is; otherwise the exception type picks the
            // error, for example NoSuchMethodException becomes NoSuchMethodError, with
            // IncompatibleClassChangeError as the fallback.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                e = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            e.initCause(cause.getCause() == null ? cause : cause.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            // The unchecked cast to T lets checked throwables escape without a throws clause, and
            // the RuntimeException return type lets callers write throw pass(t).
            throw (T) thrown;
        }
    }
}
