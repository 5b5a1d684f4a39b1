/*
 * Builds five shared text renderers once, when the class is first initialized. Two are built from
 * fonts returned by loader calls given a resource location, size and style, and three from font
 * family names at fixed sizes. The paths, names, font loading and client lookup are not written
 * inline: each comes from a call site that is linked at run time through one of two bootstrap
 * methods and then invoked with an exact type. The linked sites and both bootstrap handles share
 * one eleven-slot array, filled on first use, so each site is linked once and reused. A link
 * failure is stored in its slot and thrown again on every later call.
 */
package app.font;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import java.awt.Font;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

public class Fonts {

    /**
     * Static fields are built in declaration order during class initialization, so the first use
     * of Fonts links the sites these fields need; an exception thrown by any helper here makes
     * class initialization fail.
     */
    public static final TextureFontRenderer mediumFont = new TextureFontRenderer(loadMediumFont(new ResourceLocation(mediumFontPath()), 22, Font.PLAIN), true, true);
    public static final TextureFontRenderer largeFont = new TextureFontRenderer(loadLargeFont(new ResourceLocation(largeFontPath()), 36, Font.PLAIN), true, true);
    /**
     * These three are built from a family name at fixed sizes, 24 bold and 18 and 12 plain, with
     * no resource lookup.
     */
    public static final TextureFontRenderer boldFont = new TextureFontRenderer(new Font(boldFontName(), Font.BOLD, 24), true, true);
    public static final TextureFontRenderer bodyFont = new TextureFontRenderer(new Font(bodyFontName(), Font.PLAIN, 18), true, true);
    public static final TextureFontRenderer captionFont = new TextureFontRenderer(new Font(captionFontName(), Font.PLAIN, 12), true, true);

    /**
     * Gets the resource stream for the location through the client's resource manager, builds a
     * font of the given style from it, then sets the point size. Any exception is printed and
     * swallowed, so the caller gets null instead of a failure and must handle null.
     */
    private static Font loadFont(ResourceLocation resourceLocation, float size, int fontType) {
        Font output = null;

        try {
            output = createFontFromStream(fontType, getGameClient().getResourceManager().getResource(resourceLocation).getInputStream());

            // deriveFont with a float changes only the point size, so the style chosen at creation
            // is kept.
            output = output.deriveFont(size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }
    private static Font loadMediumFont(ResourceLocation path, float size, int fontType) {
        // Slot 0 holds this site. It is linked on the first call with name "call", the font loader
        // type and the extra arguments 0L and 1, then reused.
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(
                        0,
                        CallSiteCache.bootstrapSite(
                                fontBootstrapHandle(), MethodHandles.lookup(), "call", fontLoaderType(), 0L, 1),
                        null);
            } catch (LinkageError linkageError) {
                // Link errors, BootstrapMethodError included, are stored in the slot, so every
                // later call rethrows the same error instead of trying to link again.
                cell = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static argument and return types to match the site type
            // exactly; bootstrapSite has already checked that the target has fontLoaderType, so a
            // mismatch shows up at link time.
            return (Font) ((CallSite) cell.get()).getTarget().invokeExact(path, size, fontType);
        } catch (Throwable failure) {
            // pass rethrows the original throwable unchanged, checked or not; the throw keyword is
            // only there so the compiler sees that the method ends.
            throw CallSiteCache.pass(failure);
        }
    }
    /**
     * Looks up the static bootstrap method on AltDispatcher once and keeps the handle in slot 1;
     * the "call" sites in slots 0, 4, 9 and 10 are linked through it.
     */
    private static MethodHandle fontBootstrapHandle() {
        AtomicReferenceArray<CallSiteCache> cellArray = CallSiteCache.cells;
        int callSiteIndex = 1;
        CallSiteCache cell = cellArray.get(callSiteIndex);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(
                        callSiteIndex,
                        MethodHandles.lookup()
                                .findStatic(AltDispatcher.class, "bootstrap", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is turned into the matching LinkageError, so it can
                // be cached and thrown like any other link failure.
                cell = CallSiteCache.keep(callSiteIndex, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(callSiteIndex, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }
    /**
     * The standard invokedynamic bootstrap arguments (lookup, name, type) followed by a long and
     * an int, returning a CallSite; findStatic fails if AltDispatcher has no static method of
     * exactly this type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class,
            long.class,
            int.class
        };
        return MethodType.methodType(CallSite.class, parameters);
    }
    private static MethodType fontLoaderType() {
        return MethodType.methodType(Font.class, ResourceLocation.class, float.class, int.class);
    }
    /**
     * Slot 2 is linked through the Dispatcher bootstrap with name "get", a no-argument String type
     * and one long argument; whatever its target returns is used as the resource path.
     */
    private static String mediumFontPath() {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(
                        2,
                        CallSiteCache.bootstrapSite(
                                dispatcherBootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 25769803823L),
                        null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }
    /**
     * Same pattern as fontBootstrapHandle, but for Dispatcher's four-argument bootstrap, kept in
     * slot 3 and shared by the "get" sites in slots 2, 5, 6, 7 and 8.
     */
    private static MethodHandle dispatcherBootstrapHandle() {
        AtomicReferenceArray<CallSiteCache> cellArray = CallSiteCache.cells;
        int callSiteIndex = 3;
        CallSiteCache cell = cellArray.get(callSiteIndex);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(
                        callSiteIndex,
                        MethodHandles.lookup()
                                .findStatic(Dispatcher.class, "bootstrap", dispatcherBootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCache.keep(callSiteIndex, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(callSiteIndex, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }
    /**
     * Differs from bootstrapType only in lacking the trailing int.
     */
    private static MethodType dispatcherBootstrapType() {
        Class<?>[] parameters = new Class<?>[] {
            MethodHandles.Lookup.class, String.class, MethodType.class, long.class
        };
        return MethodType.methodType(CallSite.class, parameters);
    }
    private static MethodType stringSupplierType() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(String.class, parameters);
    }
    /**
     * Same as loadMediumFont but in slot 4; it links its own site even though the bootstrap
     * arguments are the same, because each slot is separate.
     */
    private static Font loadLargeFont(ResourceLocation path, float size, int fontType) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(
                        4,
                        CallSiteCache.bootstrapSite(
                                fontBootstrapHandle(), MethodHandles.lookup(), "call", fontLoaderType(), 0L, 1),
                        null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (Font) ((CallSite) cell.get()).getTarget().invokeExact(path, size, fontType);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }
    /**
     * Slot 5 uses the same bootstrap arguments as mediumFontPath but is a separate site, so the
     * two paths are linked and invoked independently.
     */
    private static String largeFontPath() {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(
                        5,
                        CallSiteCache.bootstrapSite(
                                dispatcherBootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 25769803823L),
                        null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }
    /**
     * Slots 6, 7 and 8 (this method and the next two) pass the same long argument but each links
     * its own site. The returned name goes straight to the Font constructor, which falls back to a
     * default family when no font of that name is available.
     */
    private static String boldFontName() {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(
                        6,
                        CallSiteCache.bootstrapSite(
                                dispatcherBootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 21474836597L),
                        null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }
    private static String bodyFontName() {
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(
                        7,
                        CallSiteCache.bootstrapSite(
                                dispatcherBootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 21474836597L),
                        null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }
    private static String captionFontName() {
        CallSiteCache cell = CallSiteCache.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(
                        8,
                        CallSiteCache.bootstrapSite(
                                dispatcherBootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 21474836597L),
                        null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }
    /**
     * Slot 9 is the only "call" site linked with 1L as its long argument and the (int,
     * InputStream) type; the style comes first, then the stream.
     */
    private static Font createFontFromStream(int fontType, InputStream path) {
        CallSiteCache cell = CallSiteCache.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(
                        9,
                        CallSiteCache.bootstrapSite(
                                fontBootstrapHandle(), MethodHandles.lookup(), "call", streamFontType(), 1L, 1),
                        null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (Font) ((CallSite) cell.get()).getTarget().invokeExact(fontType, path);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }
    private static MethodType streamFontType() {
        Class<?>[] parameters = new Class<?>[] {int.class, InputStream.class};
        return MethodType.methodType(Font.class, parameters);
    }
    /**
     * Slot 10 is a no-argument site returning the game client, which loadFont uses to reach the
     * resource manager.
     */
    private static Minecraft getGameClient() {
        CallSiteCache cell = CallSiteCache.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(
                        10,
                        CallSiteCache.bootstrapSite(
                                fontBootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), 0L, 1),
                        null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (Minecraft) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }
    private static MethodType gameClientType() {
        return MethodType.methodType(Minecraft.class);
    }
    // Lazily linked call sites and bootstrap handles, one cell per site; a failed link is cached and rethrown.
    private static final class CallSiteCache {
        /**
         * Eleven slots, indexes 0 to 10, one per linked site or bootstrap handle in the methods
         * above; a new site needs a new index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
        /**
         * Each use of keep sets either value or error, and the other is null.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry for a slot, so if two threads link the same
            // site, both use the winner's result and the loser's work is dropped.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A stored failure is thrown on every call, not just the first.
                throw error;
            }
            return value;
        }

        /**
         * arguments holds lookup, name and type, then any extra bootstrap arguments, so
         * arguments[2] is the requested MethodType. The result must be a CallSite whose target has
         * exactly that type; otherwise a ClassCastException or WrongMethodTypeException is raised
         * and then wrapped in BootstrapMethodError, since neither is an Error.
         */
        static Object bootstrapSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object bootstrapped = bootstrap.invokeWithArguments(arguments);
                if (!(bootstrapped instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) bootstrapped).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return bootstrapped;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * The handle must take at least two parameters with Lookup first. Its result goes through
         * an identity handle for the class in arguments[2], which casts it to that type, and a
         * failing cast becomes a BootstrapMethodError.
         */
        static Object bootstrapConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * For example, a NoSuchMethodException from findStatic with no cause becomes a
         * NoSuchMethodError with the same message and that exception as its cause; if the
         * exception already wraps a LinkageError, that error is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // Default for any other reflective failure; the checks below replace it for three
            // specific kinds.
            LinkageError error = new IncompatibleClassChangeError(
                    cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
