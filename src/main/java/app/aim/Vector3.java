/*
 * Provides 3D vector arithmetic on double components; most operations return a new Vector3 instead
 * of changing the receiver, though the public fields can still be written directly. The
 * length-style results, the rotation factors and the toString pieces come from call sites that are
 * linked on first use and cached in Linkage.cells, one cell per helper. A helper reads its cell,
 * links and stores a result if the cell is empty, then invokes the cached target. A failed link is
 * cached as well, so every later call to that helper rethrows the same error.
 */
package app.aim;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class Vector3 {
    
    /**
     * Public and mutable, so the negative-zero cleanup done in the constructor does not apply to
     * values assigned here later.
     */
    public double x, y, z;
    private static final String CLASS_ID;

    static {
        // Links and invokes cell 0 while the class initialises, so a link failure or a throw from
        // the target stops Vector3 from initialising at all.
        CLASS_ID = loadClassId();
    }

    public Vector3(double x, double y, double z) {
        // Since 0.0 == -0.0 holds, this branch fires for either zero and stores +0.0, so no
        // component is kept as negative zero; NaN fails the test and is stored unchanged.
        if (x == -0.0) x = 0.0;
        if (y == -0.0) y = 0.0;
        if (z == -0.0) z = 0.0;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vector3 of(double x, double y, double z) {
        return new Vector3(x, y, z);
    }

    public Vector3 vectorTo(Vector3 other) {
        return new Vector3(other.x - this.x, other.y - this.y, other.z - this.z);
    }

    public Vector3 normalize() {
        // The sum of squares is passed as a double but comes back as a float, so the divisor has
        // float precision; for (3, 4, 0) the value 25 is passed in.
        double mag = sqrtForNormalize(x * x + y * y + z * z);
        // A small result returns the zero vector instead of dividing, which keeps near-zero inputs
        // from producing huge or NaN components.
        if (mag < 0.0001) return new Vector3(0, 0, 0);
        return new Vector3(x / mag, y / mag, z / mag);
    }

    public double dot(Vector3 other) {
        return this.x * other.x + this.y * other.y + this.z * other.z;
    }

    /**
     * Uses the right-hand component formula; for example (1,0,0) x (0,1,0) gives newX = 0*0 - 0*1
     * = 0, newY = 0*0 - 1*0 = 0 and newZ = 1*1 - 0*0 = 1, so the result is (0,0,1).
     */
    public Vector3 cross(Vector3 other) {
        double newX = this.y * other.z - this.z * other.y;
        double newY = this.z * other.x - this.x * other.z;
        double newZ = this.x * other.y - this.y * other.x;
        return new Vector3(newX, newY, newZ);
    }

    public Vector3 subtract(Vector3 other) {
        return this.subtract(other.x, other.y, other.z);
    }

    public Vector3 subtract(double x, double y, double z) {
        // Subtraction reuses add with negated arguments, so both paths build their result in the
        // same constructor.
        return this.add(-x, -y, -z);
    }
    
    public Vector3 add(Vector3 other) {
        return add(other.x, other.y, other.z);
    }

    public Vector3 add(double x, double y, double z) {
        return new Vector3(this.x + x, this.y + y, this.z + z);
    }

    public double distance(Vector3 other) {
        double dx = this.x - other.x;
        double dy = this.y - other.y;
        double dz = this.z - other.z;
        // Unlike distanceSquared, this goes through the linked call at cell 4, and its result is
        // narrowed to float.
        return sqrtForDistance(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Uses plain arithmetic and no linked call, and keeps full double precision.
     */
    public double distanceSquared(Vector3 other) {
        double dx = this.x - other.x;
        double dy = this.y - other.y;
        double dz = this.z - other.z;
        return (dx * dx + dy * dy + dz * dz);
    }

    public double length() {
        return sqrtForLength(x * x + y * y + z * z);
    }

    /**
     * Finds the point on the segment from this to other where x equals targetX, using factor =
     * (targetX - this.x) / deltaX. For example, from (0,0,0) to (10,20,0) with targetX 5, factor
     * is 0.5 and the result is (5,10,0); with targetX 15, factor is 1.5 and null is returned.
     */
    public Vector3 clipAtX(Vector3 other, double targetX) {
        double deltaX = other.x - this.x;
        double deltaY = other.y - this.y;
        double deltaZ = other.z - this.z;

        // A segment that is almost flat along x, with deltaX squared below about 1e-7, returns
        // null instead of dividing by a near-zero delta.
        if (deltaX * deltaX < 1.0000000116860974e-07) return null;

        double factor = (targetX - this.x) / deltaX;
        // The negated range test also rejects a NaN factor, because each comparison with NaN is
        // false.
        if (!(factor >= 0.0 && factor <= 1.0)) return null;

        return new Vector3(this.x + deltaX * factor, this.y + deltaY * factor, this.z + deltaZ * factor);
    }

    /**
     * Works like clipAtX but solves along y, so a near-zero deltaY or a factor outside 0 to 1
     * returns null.
     */
    public Vector3 clipAtY(Vector3 other, double targetY) {
        double deltaX = other.x - this.x;
        double deltaY = other.y - this.y;
        double deltaZ = other.z - this.z;

        if (deltaY * deltaY < 1.0000000116860974e-07) return null;

        double factor = (targetY - this.y) / deltaY;
        if (!(factor >= 0.0 && factor <= 1.0)) return null;

        return new Vector3(this.x + deltaX * factor, this.y + deltaY * factor, this.z + deltaZ * factor);
    }

    /**
     * Works like clipAtX but solves along z, so a near-zero deltaZ or a factor outside 0 to 1
     * returns null.
     */
    public Vector3 clipAtZ(Vector3 other, double targetZ) {
        double deltaX = other.x - this.x;
        double deltaY = other.y - this.y;
        double deltaZ = other.z - this.z;

        if (deltaZ * deltaZ < 1.0000000116860974e-07) return null;

        double factor = (targetZ - this.z) / deltaZ;
        if (!(factor >= 0.0 && factor <= 1.0)) return null;

        return new Vector3(this.x + deltaX * factor, this.y + deltaY * factor, this.z + deltaZ * factor);
    }

    @Override
    public String toString() {
        // Each of the four text pieces comes from its own linked cell (6 to 9), and each is linked
        // separately on first use.
        return toStringPrefix() + this.x + toStringAfterX() + this.y + toStringAfterY() + this.z + toStringSuffix();
    }

    /**
     * Keeps x and mixes y and z with the two float factors c and s from cells 10 and 11: y' = y*c
     * + z*s and z' = z*c - y*s. With c = 1 and s = 0 the vector is unchanged.
     */
    public Vector3 rotateX(float angle) {
        float cos = cosForX(angle);
        float sin = sinForX(angle);
        double rotX = this.x;
        double rotY = this.y * cos + this.z * sin;
        double rotZ = this.z * cos - this.y * sin;
        return new Vector3(rotX, rotY, rotZ);
    }

    /**
     * Keeps y and mixes x and z with the factors from cells 12 and 13: x' = x*c + z*s and z' = z*c
     * - x*s.
     */
    public Vector3 rotateY(float angle) {
        float cos = cosForY(angle);
        float sin = sinForY(angle);
        double rotX = this.x * cos + this.z * sin;
        double rotY = this.y;
        double rotZ = this.z * cos - this.x * sin;
        return new Vector3(rotX, rotY, rotZ);
    }

    private static String loadClassId() {
        // A cell that is already filled skips linking, so the bootstrap runs only the first time
        // unless threads race here.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The link is made through textBootstrap with the name "get", the type ()String
                // and a long constant passed to the bootstrap.
                linked = Linkage.keep(0,
                        Linkage.site(textBootstrap(), MethodHandles.lookup(), "get", textSiteType(), 25769803881L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact ()String type at this call, which matches the type site
            // already checked against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, even if it is checked.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves and caches the static bootstrap handle on Dispatcher that is shared by the text
     * helpers.
     */
    private static MethodHandle textBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", textBootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted into a LinkageError so it can be cached and
                // rethrown like other link errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap shape is (Lookup, String, MethodType, long) returning CallSite.
     */
    private static MethodType textBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * No parameters and a String result, which is the type each text helper invokes exactly.
     */
    private static MethodType textSiteType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links cell 2 through callBootstrap with the type (double)float and the arguments 0L and 1.
     */
    private static float sqrtForNormalize(double value) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", doubleCallType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves and caches, in cell 3, the bootstrap on AltDispatcher used by every numeric helper.
     */
    private static MethodHandle callBootstrap() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", callBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same as textBootstrapType plus a trailing int, which receives the last argument passed in
     * each numeric helper's link.
     */
    private static MethodType callBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Type (double)float, which site compares against the linked target.
     */
    private static MethodType doubleCallType() {
        Class<?>[] parameters = {double.class};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Uses the same link arguments as sqrtForNormalize but its own cell 4, so it links its own
     * call site.
     */
    private static float sqrtForDistance(double value) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", doubleCallType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses the same link arguments again, cached separately in cell 5.
     */
    private static float sqrtForLength(double value) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", doubleCallType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Links the first toString piece in cell 6 through the text bootstrap.
     */
    private static String toStringPrefix() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(textBootstrap(), MethodHandles.lookup(), "get", textSiteType(), 25769803785L), null);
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
     * Cells 7 and 8 are linked with the same long argument but cached separately, so each is
     * linked on its own.
     */
    private static String toStringAfterX() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(textBootstrap(), MethodHandles.lookup(), "get", textSiteType(), 4294967315L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String toStringAfterY() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(textBootstrap(), MethodHandles.lookup(), "get", textSiteType(), 4294967315L), null);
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

    private static String toStringSuffix() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(textBootstrap(), MethodHandles.lookup(), "get", textSiteType(), 4294967350L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Links cell 10 with the type (float)float and the arguments 1L and 1.
     */
    private static float cosForX(float angle) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", floatCallType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(angle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type (float)float, which the four angle helpers invoke exactly.
     */
    private static MethodType floatCallType() {
        Class<?>[] parameters = {float.class};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * Links cell 11 with the argument 2L; cell 13 for rotateY uses the same arguments.
     */
    private static float sinForX(float angle) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", floatCallType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(angle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses the same arguments as cosForX but its own cell 12.
     */
    private static float cosForY(float angle) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", floatCallType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(angle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses the same arguments as sinForX but its own cell 13.
     */
    private static float sinForY(float angle) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", floatCallType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(angle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links and caches the dynamic call sites used by this class, one cell per site.
    private static final class Linkage {
        /**
         * Holds one slot for each of indices 0 to 13 used by the helpers above; a slot is null
         * until its helper first stores a result.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        /**
         * At most one of value and error is set by the callers: value holds a CallSite or
         * MethodHandle, and error holds the link failure.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result, and reading the cell back means racing
            // threads all use that same winner even if they linked their own copy.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call instead of trying the link again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type, extra arguments...), so arguments[2] is
         * the expected MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap result that is not a CallSite is rejected; this exception is then
                // wrapped by the catch below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type, or the later invokeExact in a
                // helper would fail; this mismatch is also wrapped below.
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

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks the error.
         * For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError carrying
         * its message, with the exception itself as the cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default for reflective failures that none of the
            // checks below match.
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
            // The cause is the inner cause when there is one, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked generic cast lets a checked throwable leave without being declared, and
         * the RuntimeException return type lets callers write throw pass(...) so the compiler
         * treats the path as ending; it never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
