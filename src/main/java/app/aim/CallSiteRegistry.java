package app.aim;

import app.bootstrap.alt.AltDispatcher;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class CallSiteRegistry {
    
    private static Map<Integer, Boolean> states = new HashMap<>();

    public static void setState(int state, boolean on) {
        // The value stored for this key is taken from isSet before turnOn or turnOff runs, so it
        // records the state as it was before the change.
        states.put(key(state), toBoolean(isSet(state)));
        if (on) {
            turnOn(state);
        } else {
            turnOff(state);
        }
    }

    public static void applyState(int state) {
        // States that setState never recorded give null here, and nothing is applied for them.
        Boolean value = states.get(key2(state));
        if (value != null) {
            if (value) {
                turnOn2(state);
            } else {
                turnOff2(state);
            }
        }
    }

    public static void enable(int state) {
        set(state, true);
    }

    public static void disable(int state) {
        set2(state, false);
    }

    public static void applyAll() {
        for (int state : states.keySet()) {
            apply(state);
        }
    }

    private static Integer key(int state) {
        CallSiteCell site;
        site = CallSiteCell.cells.get(0);
        if (site == null)
            try {
                site = CallSiteCell.keep(0, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "call", mhType(), Long.valueOf(0L), Integer.valueOf(1)), null);
            } catch (LinkageError error) {
                site = CallSiteCell.keep(0, null, error);
            } 
        try {
            // invokeExact matches the static call type exactly, so this cast and the int argument
            // must stay (int)Integer, the same as mhType(). Otherwise the call throws
            // WrongMethodTypeException.
            return (Integer)((CallSite)site.get()).getTarget().invokeExact(state);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        } 
    }

    private static MethodHandle bootstrap() {
        CallSiteCell site;
        // Slot 1 caches the bootstrap handle itself, so the lookup runs at most once per
        // successful link. A failed lookup is cached as an error just like a failed site.
        site = CallSiteCell.cells.get(1);
        if (site == null)
            try {
                site = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflection failures are converted to the matching LinkageError so that slot 1
                // can cache them the same way as the other slots.
                site = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                site = CallSiteCell.keep(1, null, error);
            } 
        return (MethodHandle)site.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap receives the lookup, the name "call", the site type, a long and an int, in
        // this order. The site() calls pass their arguments in this same order.
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class });
    }

    private static MethodType mhType() {
        return MethodType.methodType(Integer.class, new Class[] { int.class });
    }

    private static Boolean toBoolean(boolean value) {
        CallSiteCell site;
        site = CallSiteCell.cells.get(2);
        if (site == null)
            try {
                site = CallSiteCell.keep(2, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "call", boolType(), Long.valueOf(2L), Integer.valueOf(1)), null);
            } catch (LinkageError error) {
                site = CallSiteCell.keep(2, null, error);
            } 
        try {
            return (Boolean)((CallSite)site.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        } 
    }

    private static MethodType boolType() {
        return MethodType.methodType(Boolean.class, new Class[] { boolean.class });
    }

    private static boolean isSet(int toTest) {
        CallSiteCell site;
        site = CallSiteCell.cells.get(3);
        if (site == null)
            try {
                site = CallSiteCell.keep(3, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "call", setType(), Long.valueOf(1L), Integer.valueOf(1)), null);
            } catch (LinkageError error) {
                site = CallSiteCell.keep(3, null, error);
            } 
        try {
            // The primitive boolean cast must match setType(). A Boolean cast here would change
            // the call type and make invokeExact fail.
            return (boolean)((CallSite)site.get()).getTarget().invokeExact(toTest);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        } 
    }

    private static MethodType setType() {
        return MethodType.methodType(boolean.class, new Class[] { int.class });
    }

    private static void turnOn(int state) {
        CallSiteCell site;
        site = CallSiteCell.cells.get(4);
        if (site == null)
            try {
                site = CallSiteCell.keep(4, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "call", getType(), Long.valueOf(3L), Integer.valueOf(1)), null);
            } catch (LinkageError error) {
                site = CallSiteCell.keep(4, null, error);
            } 
        try {
            ((CallSite)site.get()).getTarget().invokeExact(state);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        } 
    }

    private static MethodType getType() {
        return MethodType.methodType(void.class, new Class[] { int.class });
    }

    private static void turnOff(int state) {
        CallSiteCell site;
        site = CallSiteCell.cells.get(5);
        if (site == null)
            try {
                site = CallSiteCell.keep(5, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "call", getType(), Long.valueOf(4L), Integer.valueOf(1)), null);
            } catch (LinkageError error) {
                site = CallSiteCell.keep(5, null, error);
            } 
        try {
            ((CallSite)site.get()).getTarget().invokeExact(state);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        } 
    }

    private static Integer key2(int state) {
        CallSiteCell site;
        site = CallSiteCell.cells.get(6);
        if (site == null)
            try {
                // This uses the same type and bootstrap arguments as key(), but slot 6 links a
                // call site of its own.
                site = CallSiteCell.keep(6, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "call", mhType(), Long.valueOf(0L), Integer.valueOf(1)), null);
            } catch (LinkageError error) {
                site = CallSiteCell.keep(6, null, error);
            } 
        try {
            return (Integer)((CallSite)site.get()).getTarget().invokeExact(state);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        } 
    }

    private static void turnOn2(int state) {
        CallSiteCell site;
        site = CallSiteCell.cells.get(7);
        if (site == null)
            try {
                site = CallSiteCell.keep(7, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "call", getType(), Long.valueOf(3L), Integer.valueOf(1)), null);
            } catch (LinkageError error) {
                site = CallSiteCell.keep(7, null, error);
            } 
        try {
            ((CallSite)site.get()).getTarget().invokeExact(state);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        } 
    }

    private static void turnOff2(int state) {
        CallSiteCell site;
        site = CallSiteCell.cells.get(8);
        if (site == null)
            try {
                site = CallSiteCell.keep(8, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "call", getType(), Long.valueOf(4L), Integer.valueOf(1)), null);
            } catch (LinkageError error) {
                site = CallSiteCell.keep(8, null, error);
            } 
        try {
            ((CallSite)site.get()).getTarget().invokeExact(state);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        } 
    }

    private static void set(int state, boolean value) {
        CallSiteCell site;
        site = CallSiteCell.cells.get(9);
        if (site == null)
            try {
                // enable and disable link separate sites, slots 9 and 10, with identical bootstrap
                // arguments.
                site = CallSiteCell.keep(9, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "call", boobooType(), Long.valueOf(0L), Integer.valueOf(1)), null);
            } catch (LinkageError error) {
                site = CallSiteCell.keep(9, null, error);
            } 
        try {
            ((CallSite)site.get()).getTarget().invokeExact(state, value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        } 
    }

    private static MethodType boobooType() {
        return MethodType.methodType(void.class, new Class[] { int.class, boolean.class });
    }

    private static void set2(int state, boolean value) {
        CallSiteCell site;
        site = CallSiteCell.cells.get(10);
        if (site == null)
            try {
                site = CallSiteCell.keep(10, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "call", boobooType(), Long.valueOf(0L), Integer.valueOf(1)), null);
            } catch (LinkageError error) {
                site = CallSiteCell.keep(10, null, error);
            } 
        try {
            ((CallSite)site.get()).getTarget().invokeExact(state, value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        } 
    }

    private static void apply(int state) {
        CallSiteCell site;
        site = CallSiteCell.cells.get(11);
        if (site == null)
            try {
                site = CallSiteCell.keep(11, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "call", getType(), Long.valueOf(5L), Integer.valueOf(1)), null);
            } catch (LinkageError error) {
                site = CallSiteCell.keep(11, null, error);
            } 
        try {
            ((CallSite)site.get()).getTarget().invokeExact(state);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        } 
    }

    // Holds each lazily linked call site (or its linkage error), one slot per site.
    private static final class CallSiteCell {
        /**
         * Slots 0 to 11 are each used by exactly one method below. Adding a site needs a new slot
         * number and a larger array.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(12);

        final Object value;

        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first value stored in a slot wins; later attempts get that one back.
        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            // Two threads can link the same slot at once; compareAndSet keeps only the first cell,
            // so every caller ends up using the same call site or the same cached error.
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A failed link is stored as a cell with an error, so each later call throws that same
            // error again instead of calling the bootstrap method a second time.
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                // args[2] is the MethodType passed by the caller. A site whose target has any
                // other type would make the invokeExact calls fail, so it is rejected while
                // linking.
                if (!((CallSite)result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            } 
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap handle must take a Lookup first and at least two parameters. Its
                // result is then converted to the Class in args[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap
                    .type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError(); 
                return MethodHandles.identity((Class<?>)args[2]).invoke(
                        bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            } 
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError that is already the cause is returned as it is. Otherwise the closest
            // matching error type is chosen, and IncompatibleClassChangeError is the fallback.
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError)ex.getCause(); 
            LinkageError thrown = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                thrown = new IllegalAccessError(ex.getMessage()); 
            if (ex instanceof NoSuchMethodException)
                thrown = new NoSuchMethodError(ex.getMessage()); 
            if (ex instanceof NoSuchFieldException)
                thrown = new NoSuchFieldError(ex.getMessage()); 
            thrown.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return thrown;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // This never returns normally. The RuntimeException return type only lets callers
            // write "throw pass(...)" so the compiler treats that branch as ending there.
            throw (T)throwable;
        }
    }
}
