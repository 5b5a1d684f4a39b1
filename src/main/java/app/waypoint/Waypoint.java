/*
 * Holds one named point (a label, a world name, three double coordinates and an int level) and
 * converts it to and from a Gson JsonObject. toJson and fromJson get every property key from a
 * private static key method, and toJson boxes its numbers through further static methods. Each of
 * these links a CallSite on first use through a bootstrap method handle and caches it in one slot
 * of the shared Linkage.cells array. Write keys and read keys sit in separate slots, so writing
 * and reading link independently. A no-argument instance keeps null strings and zero numbers until
 * fromJson fills it.
 */
package app.waypoint;

import a.a.a.h.b.b.s.Dispatcher;
import app.bootstrap.alt.AltDispatcher;

import com.google.gson.JsonObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class Waypoint {

    /**
     * WaypointStore.find matches this field ignoring case, unlike world.
     */
    private String label;
    /**
     * WaypointStore.find compares this with case-sensitive equals, and only once the label has
     * matched; a null world here then throws NullPointerException.
     */
    private String world;
    private double posX, posY, posZ;

    /**
     * Written through boxLevel as an Integer and read back with getAsInt.
     */
    private int level;

    /**
     * The parameter order is label, coordinates, world, level, which differs from the field order;
     * WaypointStore.add follows this order.
     */
    public Waypoint(String label, double posX, double posY, double posZ,
                    String world, int level) {
        this.label = label;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.world = world;
        this.level = level;
    }

    /**
     * If toJson runs before fromJson, Gson's addProperty stores the two null strings as JSON
     * nulls.
     */
    public Waypoint() {}

    public String getLabel() {
        return label;
    }

    public String getWorld() {
        return world;
    }

    public double getPosX() {
        return posX;
    }

    public double getPosY() {
        return posY;
    }

    public double getPosZ() {
        return posZ;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Each key is fetched just before its value is added. The first call fills cells 0 to 11: ten
     * call sites, plus the two bootstrap handles in cells 1 and 5.
     */
    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty(writeLabelKey(), label);
        jsonObject.addProperty(writeWorldKey(), world);
        // The coordinate goes through boxPosX rather than autoboxing, so addProperty receives
        // whatever Double the linked target returns.
        jsonObject.addProperty(writePosXKey(), boxPosX(posX));
        jsonObject.addProperty(writePosYKey(), boxPosY(posY));
        jsonObject.addProperty(writePosZKey(), boxPosZ(posZ));
        jsonObject.addProperty(writeLevelKey(), boxLevel(level));

        return jsonObject;
    }

    /**
     * Reads through the read key methods in cells 12 to 17. JsonObject.get returns null for an
     * absent key, so a missing property ends in a NullPointerException. Fields assigned before
     * that point keep their new values, which leaves a partly updated waypoint.
     */
    public void fromJson(JsonObject jsonObject) {
        this.label = jsonObject.get(readLabelKey()).getAsString();
        this.world = jsonObject.get(readWorldKey()).getAsString();
        this.posX = jsonObject.get(readPosXKey()).getAsDouble();
        this.posY = jsonObject.get(readPosYKey()).getAsDouble();
        this.posZ = jsonObject.get(readPosZKey()).getAsDouble();
        this.level = jsonObject.get(readLevelKey()).getAsInt();
    }

    /**
     * Returns the key under which toJson stores the label. On first use, cell 0 is filled by
     * Linkage.site, which runs the Dispatcher bootstrap with the name get, the type ()String and
     * the long argument. A LinkageError is cached in the same cell, so every later call rethrows
     * it without trying to link again. The same shape repeats in each key and box method below,
     * each with its own cell and arguments.
     */
    private static String writeLabelKey() {
        Linkage linked = Linkage.cells.get(0);
        // Two threads may both see null here and both link; keep stores only the first result and
        // returns that winner, so all callers use one CallSite.
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
                                25769803882L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type to match the target exactly. The String cast makes
            // the call type ()String, which Linkage.site has already checked against
            // stringGetterType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows any Throwable unchanged, checked ones included, with no wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle for Dispatcher.bootstrap and is shared by every key method in this
     * class. A failed lookup is turned into a LinkageError and cached here. The key method that
     * asked catches that error and caches it in its own cell as well.
     */
    private static MethodHandle dispatcherBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", dispatcherBootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // findStatic can throw NoSuchMethodException or IllegalAccessException; failure
                // maps each one to the matching LinkageError subclass.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Gives the signature (Lookup, String, MethodType, long)CallSite; findStatic fails unless
     * Dispatcher.bootstrap has exactly this type.
     */
    private static MethodType dispatcherBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The type ()String asks the bootstrap for a no-argument target that returns String, and
     * Linkage.site compares the returned target against this same type.
     */
    private static MethodType stringGetterType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; readWorldKey passes the same long argument but uses cell 13.
     */
    private static String writeWorldKey() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
                                17179869281L), null);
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

    /**
     * Cell 3; paired with readPosXKey in cell 14.
     */
    private static String writePosXKey() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
                                25769803883L), null);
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

    /**
     * Unlike the key methods, this links through AltDispatcher with the name call, the type
     * (double)Double and the two trailing arguments 0L and 1. The CallSite in cell 4 is then
     * invoked with the coordinate.
     */
    private static Double boxPosX(double value) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", doubleBoxType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            // The argument stays a primitive double and the result is cast to Double, so the call
            // type is exactly (double)Double, as invokeExact requires.
            return (Double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5 holds the AltDispatcher bootstrap handle. It is separate from cell 1, so a failed
     * lookup of one bootstrap does not stop methods that link through the other.
     */
    private static MethodHandle altDispatcherBootstrap() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap",
                                altDispatcherBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(5, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The same as dispatcherBootstrapType plus a trailing int, which receives the final 1 passed
     * by the box methods.
     */
    private static MethodType altDispatcherBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * (double)Double is shared by boxPosX, boxPosY and boxPosZ, but each of them still links its
     * own CallSite.
     */
    private static MethodType doubleBoxType() {
        Class<?>[] parameters = {double.class};
        return MethodType.methodType(Double.class, parameters);
    }

    /**
     * Cell 6; paired with readPosYKey in cell 15.
     */
    private static String writePosYKey() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
                                25769803884L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses the same bootstrap arguments as boxPosX but cell 7, so its CallSite is linked
     * separately.
     */
    private static Double boxPosY(double value) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", doubleBoxType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; paired with readPosZKey in cell 16.
     */
    private static String writePosZKey() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
                                25769803885L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; uses the same bootstrap arguments as boxPosX.
     */
    private static Double boxPosZ(double value) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", doubleBoxType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; paired with readLevelKey in cell 17.
     */
    private static String writeLevelKey() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
                                25769803886L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Links with the type (int)Integer and the leading argument 1L instead of 0L, and caches the
     * result in cell 11.
     */
    private static Integer boxLevel(int value) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(altDispatcherBootstrap(), MethodHandles.lookup(), "call", intBoxType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (int)Integer; in this class only boxLevel uses it.
     */
    private static MethodType intBoxType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(Integer.class, parameters);
    }

    /**
     * The read key methods use cells 12 to 17 with the same long arguments as their write
     * counterparts. For example, 25769803882L appears both here and in writeLabelKey, yet each
     * method links its own CallSite.
     */
    private static String readLabelKey() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
                                25769803882L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String readWorldKey() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
                                17179869281L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String readPosXKey() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
                                25769803883L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String readPosYKey() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
                                25769803884L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String readPosZKey() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
                                25769803885L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String readLevelKey() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(dispatcherBootstrap(), MethodHandles.lookup(), "get", stringGetterType(),
                                25769803886L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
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
         * Eighteen slots, indices 0 to 17, one for each key, box and bootstrap method above. A
         * null slot means not yet linked, and once a slot is set it is never replaced.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(18);
        /**
         * keep is called either with a result and a null error, or with a null value and the
         * error, so get returns the value only when no error was cached.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only while the slot is still null, and the slot is then read back.
         * Example: threads A and B both link cell 3; A's compareAndSet succeeds and B's fails, so
         * both return A's Linkage and B's CallSite is discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same cached error instance on every call instead of linking again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[0] to arguments[2] are the lookup, the name and the MethodType, as for an
         * invokedynamic bootstrap. A result that is not a CallSite, or a target whose type differs
         * from arguments[2], raises a RuntimeException, which the Throwable branch wraps in
         * BootstrapMethodError. Errors from the bootstrap, LinkageErrors included, pass through
         * unwrapped.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Example: if a key's bootstrap returned a target of type ()Object, the comparison
                // with ()String fails. The caller then gets a BootstrapMethodError, which is
                // cached in its cell.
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

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, and otherwise
         * raises BootstrapMethodError before invoking it. The result goes through an identity
         * handle for the class in arguments[2], so a value that does not convert to that class
         * fails with a wrapped exception.
         */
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

        /**
         * Returns a LinkageError that is already the cause, if there is one. Otherwise it picks
         * the subclass by exception type, with IncompatibleClassChangeError as the default. For
         * example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause
         * is that exception itself.
         */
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
         * Declared to return RuntimeException so callers can write throw pass(...) and satisfy the
         * compiler. At those sites T is inferred as an unchecked type, so a checked exception from
         * invokeExact leaves a method that has no throws clause, unwrapped.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
