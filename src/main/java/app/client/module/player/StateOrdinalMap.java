/*
 * Builds a table that maps ModeHolder.Mode ordinals to 1, 2 and 3 for FIRST, SECOND and THIRD. The
 * table's length is the length of the Mode array returned by a call site linked through
 * AltDispatcher.bootstrap. The nested CallSiteCell class caches that site and the bootstrap
 * handle, or a linkage error, in two slots. During class initialization the field initializer runs
 * first, linking and invoking the site, and then the static block fills in the entries.
 */
package app.client.module.player;

import app.bootstrap.alt.AltDispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class StateOrdinalMap {
    /**
     * The length comes from the array the call site returns, and any ordinal the static block does
     * not set stays 0. This runs during class initialization, so a link failure here makes
     * StateOrdinalMap itself fail to initialize.
     */
    public static final int[] ordinalMap = new int[modeValues().length];
    
    /**
     * Slot 0 caches the linked site, and a stored LinkageError is rethrown on every call.
     */
    private static ModeHolder.Mode[] modeValues() {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // The site is linked with the name "call", the type ()Mode[] and the static
                // arguments 0L and 1, which fit the five-parameter bootstrap type.
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", modesType(), 0l, 1), null);
            } catch (LinkageError err) {
                linked = CallSiteCell.keep(0, null, err);
            }
        }
        try {
            // The array cast gives invokeExact the exact ()Mode[] shape that site() has already
            // verified.
            return (ModeHolder.Mode[]) ((CallSite)linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }
    
    /**
     * Slot 1 holds the AltDispatcher.bootstrap handle, or the LinkageError that failure() builds
     * when the lookup fails.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(exception));
            } catch (LinkageError err) {
                linked = CallSiteCell.keep(1, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    /**
     * The parameters are a lookup, a name, a type, then a long and an int static argument, and the
     * return type is CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class,
                long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }
    
    private static MethodType modesType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ModeHolder.Mode[].class, parameters);
    }
    
    // Cache
    private static final class CallSiteCell {
        /**
         * Two slots: 0 holds the Mode-array site and 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;
        
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * The first writer wins through compareAndSet, and the cell returned is whichever one the
         * slot holds afterwards.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }
        
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        
        /**
         * Rejects a result that is not a CallSite, or one whose target type differs from
         * arguments[2]. Throwables that are not Errors are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error fromBootstrap) {
                throw fromBootstrap;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount()<2 || bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error fromBootstrap) {
                throw fromBootstrap;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        /**
         * A LinkageError cause is reused as it is. Otherwise the method picks the Error that
         * matches the reflective exception's type, with IncompatibleClassChangeError as the
         * default.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError fail = new IncompatibleClassChangeError(exception.getMessage());
            
            if (exception instanceof IllegalAccessException) {
                fail = new IllegalAccessError(exception.getMessage());
            }
            
            if (exception instanceof NoSuchMethodException) {
                fail = new NoSuchMethodError(exception.getMessage());
            }
            
            if (exception instanceof NoSuchFieldException) {
                fail = new NoSuchFieldError(exception.getMessage());
            }
            
            fail.initCause(exception.getCause() == null ? exception:exception.getCause());
            return fail;
        }
        
        /**
         * The unchecked cast to T lets checked throwables escape unchanged, and the method never
         * returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
    
    static {
        try {
            // For example, if FIRST has ordinal 0, slot 0 becomes 1. Each mapping is guarded
            // separately, so a constant missing at run time leaves only its own slot at 0.
            ordinalMap[ModeHolder.Mode.FIRST.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ordinalMap[ModeHolder.Mode.SECOND.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            ordinalMap[ModeHolder.Mode.THIRD.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {}
    }
}
